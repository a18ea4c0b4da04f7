/*
 * Creates a DialogForQrCodeFrag_ViewBinding for the target and view source and returns it as the
 * Unbinder that later undoes the wiring.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogForQrCodeFrag_ViewBinder implements ViewBinder<DialogForQrCodeFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogForQrCodeFrag target, Object source) {
    return new DialogForQrCodeFrag_ViewBinding<>(target, finder, source);
  }
}
