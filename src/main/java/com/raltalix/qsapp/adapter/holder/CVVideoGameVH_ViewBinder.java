/*
 * Butter Knife binder factory that builds a CVVideoGameVH_ViewBinding, wiring the holder's views
 * from the given source.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CVVideoGameVH_ViewBinder implements ViewBinder<CVVideoGameVH> {
  @Override public Unbinder bind(Finder finder, CVVideoGameVH target, Object source) {
    return new CVVideoGameVH_ViewBinding<>(target, finder, source);
  }
}
