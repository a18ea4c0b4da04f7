/*
 * Supplies the ButterKnife binder for the comment row holder; bind passes target, finder and
 * source to a new binding that does every lookup.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FCCommentFrag2$CommentViewHolder_ViewBinder implements ViewBinder<FCCommentFrag2.CommentViewHolder> {
  @Override public Unbinder bind(Finder finder, FCCommentFrag2.CommentViewHolder target, Object source) {
    return new FCCommentFrag2$CommentViewHolder_ViewBinding<>(target, finder, source);
  }
}
