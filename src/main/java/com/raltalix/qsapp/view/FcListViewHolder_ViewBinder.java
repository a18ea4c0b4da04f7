/*
 * Implements ViewBinder for FcListViewHolder by building a FcListViewHolder_ViewBinding from the
 * finder, target and source and returning it as the Unbinder.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcListViewHolder_ViewBinder implements ViewBinder<FcListViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FcListViewHolder target, Object source) {
    return new FcListViewHolder_ViewBinding<>(target, finder, source);
  }
}
