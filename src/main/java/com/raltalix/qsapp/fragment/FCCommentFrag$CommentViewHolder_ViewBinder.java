/*
 * Hands ButterKnife a factory for CommentViewHolder bindings: bind creates the ViewBinding that
 * does every lookup and returns it as the Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FCCommentFrag$CommentViewHolder_ViewBinder implements ViewBinder<FCCommentFrag.CommentViewHolder> {
  @Override
  public Unbinder bind(final Finder finder, final FCCommentFrag.CommentViewHolder target,
      Object source) {
    return new FCCommentFrag$CommentViewHolder_ViewBinding<>(target, finder, source);
  }
}
