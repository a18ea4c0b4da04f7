/*
 * Creates the CVBottomRedVH_ViewBinding that attaches this holder's click listener, and returns it
 * as the Unbinder.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CVBottomRedVH_ViewBinder implements ViewBinder<CVBottomRedVH> {
  @Override
  public Unbinder bind(Finder finder, CVBottomRedVH target, Object source) {
    return new CVBottomRedVH_ViewBinding<>(target, finder, source);
  }
}
