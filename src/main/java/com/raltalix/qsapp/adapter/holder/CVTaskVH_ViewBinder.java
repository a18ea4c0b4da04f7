/*
 * Returns a new CVTaskVH_ViewBinding for the target; it binds the views immediately and serves as
 * the Unbinder.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CVTaskVH_ViewBinder implements ViewBinder<CVTaskVH> {
  @Override public Unbinder bind(Finder finder, CVTaskVH target, Object source) {
    return new CVTaskVH_ViewBinding<>(target, finder, source);
  }
}
