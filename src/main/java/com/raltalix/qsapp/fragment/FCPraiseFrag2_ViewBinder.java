/*
 * Gives ButterKnife a binder for FCPraiseFrag2 that returns a new FCPraiseFrag2_ViewBinding as the
 * fragment's Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FCPraiseFrag2_ViewBinder implements ViewBinder<FCPraiseFrag2> {
  @Override
  public Unbinder bind(Finder finder, FCPraiseFrag2 target, Object source) {
    return new FCPraiseFrag2_ViewBinding<>(target, finder, source);
  }
}
