/*
 * Supplies the ButterKnife binder for this fragment; bind creates the binding that finds its
 * RecyclerView in source.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FCCommentFrag2_ViewBinder implements ViewBinder<FCCommentFrag2> {
  @Override public Unbinder bind(Finder finder, FCCommentFrag2 target, Object source) {
    return new FCCommentFrag2_ViewBinding<>(target, finder, source);
  }
}
