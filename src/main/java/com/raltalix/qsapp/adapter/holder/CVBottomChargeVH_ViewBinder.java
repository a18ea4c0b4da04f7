/*
 * Creates the CVBottomChargeVH_ViewBinding that attaches this holder's click listener, and returns
 * it so the bindings can be cleared later.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CVBottomChargeVH_ViewBinder implements ViewBinder<CVBottomChargeVH> {
  @Override
  public Unbinder bind(Finder finder, CVBottomChargeVH target, Object source) {
    return new CVBottomChargeVH_ViewBinding<>(target, finder, source);
  }
}
