/*
 * Builds a FCPraiseFrag$PraiseViewHolder_ViewBinding for the holder and source, and returns it as
 * the Unbinder that clears those fields.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FCPraiseFrag$PraiseViewHolder_ViewBinder implements ViewBinder<FCPraiseFrag.PraiseViewHolder> {
  @Override public Unbinder bind(Finder finder, FCPraiseFrag.PraiseViewHolder target, Object source) {
    return new FCPraiseFrag$PraiseViewHolder_ViewBinding<>(target, finder, source);
  }
}
