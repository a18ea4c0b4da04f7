/*
 * Butter Knife entry point for WithDrawResultFrag. It builds the WithDrawResultFrag_ViewBinding,
 * which binds the views and serves as the Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WithDrawResultFrag_ViewBinder implements ViewBinder<WithDrawResultFrag> {
  @Override
  public Unbinder bind(final Finder finder, final WithDrawResultFrag target, Object source) {
    return new WithDrawResultFrag_ViewBinding<>(target, finder, source);
  }
}
