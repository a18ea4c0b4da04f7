/*
 * Butter Knife binding that, after the base binding, assigns ChatImageVH's content image view and
 * sends debounced taps to its onClick handler. unbind clears the field and detaches the listener
 * after the base unbind.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatImageVH_ViewBinding<T extends ChatImageVH> extends BaseChatVH_ViewBinding<T> {
  private View viewContent;

  public ChatImageVH_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.content_view, "field 'coverView' and method 'onClick'");
    // castView checks that the view found for content_view is an ImageView before it is assigned.
    target.coverView = finder.castView(view, R.id.content_view, "field 'coverView'", ImageView.class);
    viewContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatImageVH target = (ChatImageVH) this.target;

    super.unbind();

    target.coverView = null;

    viewContent.setOnClickListener(null);
    viewContent = null;
  }
}
