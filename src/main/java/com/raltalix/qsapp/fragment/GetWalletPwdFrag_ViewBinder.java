/*
 * Creates the GetWalletPwdFrag_ViewBinding that attaches the fragment's views and click handlers
 * for a given source.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GetWalletPwdFrag_ViewBinder implements ViewBinder<GetWalletPwdFrag> {
  @Override 
  public Unbinder bind(final Finder finder, final GetWalletPwdFrag target, Object source) {
    return new GetWalletPwdFrag_ViewBinding<>(target, finder, source);
  }

  
}
