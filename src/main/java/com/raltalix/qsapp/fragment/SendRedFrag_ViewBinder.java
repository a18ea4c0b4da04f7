/*
 * Binds a SendRedFrag by creating SendRedFrag_ViewBinding, which is returned as the Unbinder that
 * releases the bound views.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SendRedFrag_ViewBinder implements ViewBinder<SendRedFrag> {
  @Override
  public Unbinder bind(Finder finder, SendRedFrag target, Object source) {
    return new SendRedFrag_ViewBinding<>(target, finder, source);
  }
}
