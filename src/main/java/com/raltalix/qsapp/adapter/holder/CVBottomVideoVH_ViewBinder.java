/*
 * Creates the view binding that fills the bottom video holder's snap and cover views for a target
 * instance.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CVBottomVideoVH_ViewBinder implements ViewBinder<CVBottomVideoVH> {
  @Override
  public Unbinder bind(Finder finder, CVBottomVideoVH target, Object source) {
    return new CVBottomVideoVH_ViewBinding<>(target, finder, source);
  }
}
