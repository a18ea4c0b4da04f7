/*
 * Creates the Unbinder that fills an FcCommentItemView's view fields from the given source.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcCommentItemView_ViewBinder implements ViewBinder<FcCommentItemView> {
  @Override public Unbinder bind(Finder finder, FcCommentItemView target, Object source) {
    return new FcCommentItemView_ViewBinding<>(target, finder, source);
  }
}
