/*
 * Adds to the base bottom-holder binding one optional listener on layout_open_notification, which
 * forwards clicks to the holder's onClick, and removes that listener again in unbind.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class CVBottomRedOpenVH_ViewBinding<T extends CVBottomRedOpenVH> extends BaseChatDetailBottomVH_ViewBinding<T> {
  private View viewOpenNotification;

  public CVBottomRedOpenVH_ViewBinding(final T target, Finder finder, Object source) {
    // The superclass bindings are created before the extra listener is looked up and attached.
    super(target, finder, source);

    View view;
    view = finder.findOptionalView(source, R.id.layout_open_notification);
    if (view != null) {
      viewOpenNotification = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    }
  }

  @Override
  public void unbind() {
    // Clears the superclass bindings first; then this class detaches and forgets its own listener.
    super.unbind();

    if (viewOpenNotification != null) {
      viewOpenNotification.setOnClickListener(null);
      viewOpenNotification = null;
    }
  }
}
