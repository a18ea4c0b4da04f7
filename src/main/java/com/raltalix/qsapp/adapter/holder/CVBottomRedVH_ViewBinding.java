/*
 * Adds to the base bottom-holder binding one optional listener on layout_red_packet, which
 * forwards clicks to the holder's onClick.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class CVBottomRedVH_ViewBinding<T extends CVBottomRedVH> extends BaseChatDetailBottomVH_ViewBinding<T> {
  private View viewRedPacket;

  public CVBottomRedVH_ViewBinding(final T target, Finder finder, Object source) {
    // The superclass bindings are set up before the extra listener.
    super(target, finder, source);

    View view;
    view = finder.findOptionalView(source, R.id.layout_red_packet);
    if (view != null) {
      viewRedPacket = view;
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
    // Clears the superclass part first, then detaches and forgets the red packet listener.
    super.unbind();

    if (viewRedPacket != null) {
      viewRedPacket.setOnClickListener(null);
      viewRedPacket = null;
    }
  }
}
