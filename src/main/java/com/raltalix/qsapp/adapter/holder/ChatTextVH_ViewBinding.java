/*
 * Binds the text row's content_view as a TextView alongside the base chat bindings, and clears it
 * on unbind after the parent has released its own fields.
 */
package com.raltalix.qsapp.adapter.holder;

import android.widget.TextView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatTextVH_ViewBinding<T extends ChatTextVH> extends BaseChatVH_ViewBinding<T> {
  public ChatTextVH_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // ButterKnife throws if the layout lacks content_view or if that view is not a TextView.
    target.contentView = finder.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;

    super.unbind();

    target.contentView = null;
  }
}
