/*
 * Builds a SetWalletPwdFrag_ViewBinding for the fragment, Finder and source; that binding is
 * returned as the Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SetWalletPwdFrag_ViewBinder implements ViewBinder<SetWalletPwdFrag> {
  @Override
  public Unbinder bind(final Finder finder, final SetWalletPwdFrag target, Object source) {
    return new SetWalletPwdFrag_ViewBinding<>(target, finder, source);
  }
}
