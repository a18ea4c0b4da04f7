/*
 * Binds the row's content_view to mRecyclerView, alongside the base chat bindings, and clears it
 * on unbind once the parent has released its own fields.
 */
package com.raltalix.qsapp.adapter.holder;

import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatVideoMiniVH_ViewBinding<T extends ChatVideoMiniVH> extends BaseChatVH_ViewBinding<T> {
  public ChatVideoMiniVH_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // Here content_view must be a RecyclerView, whereas the text and system holders bind the same
    // id as a TextView.
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.content_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override public void unbind() {
    T target = this.target;

    super.unbind();

    target.mRecyclerView = null;
  }
}
