/*
 * Binds the comment fragment's root layout and its RecyclerView on top of the base fragment
 * bindings. unbind clears both after the base unbind runs.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.CommentLayout;

public class FCCommentFrag_ViewBinding<T extends FCCommentFrag> extends BaseFragment_ViewBinding<T> {
  public FCCommentFrag_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // Both lookups are required, so a layout missing root_view or interactionRecyclerView fails
    // when binding.
    target.commentLayout = finder.findRequiredViewAsType(source, R.id.root_view, "field 'commentLayout'", CommentLayout.class);
    target.interactionRecyclerView = finder.findRequiredViewAsType(source, R.id.interactionRecyclerView, "field 'interactionRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.commentLayout = null;
    target.interactionRecyclerView = null;
  }
}
