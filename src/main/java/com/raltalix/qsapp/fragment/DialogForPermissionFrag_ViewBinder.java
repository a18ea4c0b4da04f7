/*
 * Creates a DialogForPermissionFrag_ViewBinding for the target and view source and returns it as
 * the Unbinder that later undoes the wiring.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogForPermissionFrag_ViewBinder implements ViewBinder<DialogForPermissionFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogForPermissionFrag target, Object source) {
    return new DialogForPermissionFrag_ViewBinding<>(target, finder, source);
  }
}
