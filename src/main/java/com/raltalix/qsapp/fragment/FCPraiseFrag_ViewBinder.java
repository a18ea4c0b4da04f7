/*
 * Gives ButterKnife a binder for FCPraiseFrag that returns a new FCPraiseFrag_ViewBinding as its
 * Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FCPraiseFrag_ViewBinder implements ViewBinder<FCPraiseFrag> {
  @Override
  public Unbinder bind(Finder finder, FCPraiseFrag target, Object source) {
    return new FCPraiseFrag_ViewBinding<>(target, finder, source);
  }
}
