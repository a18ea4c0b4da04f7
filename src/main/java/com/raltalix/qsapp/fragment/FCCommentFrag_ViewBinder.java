/*
 * Supplies the ButterKnife binder for the comment fragment; bind creates the binding that finds
 * its views in source.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FCCommentFrag_ViewBinder implements ViewBinder<FCCommentFrag> {
  @Override public Unbinder bind(Finder finder, FCCommentFrag target, Object source) {
    return new FCCommentFrag_ViewBinding<>(target, finder, source);
  }
}
