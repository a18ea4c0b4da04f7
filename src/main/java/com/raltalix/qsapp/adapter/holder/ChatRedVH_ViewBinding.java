/*
 * Binds ChatRedVH's content text and forwards debounced taps on the content layout to its onClick,
 * so a rapid second tap is ignored.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatRedVH_ViewBinding<T extends ChatRedVH> extends BaseChatVH_ViewBinding<T> {
  private View contentLayout;

  public ChatRedVH_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.contentView = finder.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.content_layout, "method 'onClick'");
    contentLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Saved before super.unbind, which clears the target reference; the listener is then removed
    // so the released layout no longer calls the holder.
    T target = this.target;

    super.unbind();

    target.contentView = null;

    contentLayout.setOnClickListener(null);
    contentLayout = null;
  }
}
