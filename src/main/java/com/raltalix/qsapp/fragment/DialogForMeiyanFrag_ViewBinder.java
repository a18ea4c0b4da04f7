/*
 * Creates a DialogForMeiyanFrag_ViewBinding for the target and view source and returns it as the
 * Unbinder that later undoes the wiring.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogForMeiyanFrag_ViewBinder implements ViewBinder<DialogForMeiyanFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogForMeiyanFrag target, Object source) {
    return new DialogForMeiyanFrag_ViewBinding<>(target, finder, source);
  }
}
