/*
 * A Butter Knife binder: bind only creates the FcListFragV2_ViewBinding that does the view lookups
 * and click wiring.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcListFragV2_ViewBinder implements ViewBinder<FcListFragV2> {
  @Override
  public Unbinder bind(Finder finder, FcListFragV2 target, Object source) {
    return new FcListFragV2_ViewBinding<>(target, finder, source);
  }
}
