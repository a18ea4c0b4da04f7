/*
 * Creates the CVBottomRedOpenVH_ViewBinding that adds this holder's click listener, and returns it
 * as the Unbinder for clearing it later.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CVBottomRedOpenVH_ViewBinder implements ViewBinder<CVBottomRedOpenVH> {
  @Override
  public Unbinder bind(Finder finder, CVBottomRedOpenVH target, Object source) {
    return new CVBottomRedOpenVH_ViewBinding<>(target, finder, source);
  }
}
