/*
 * Butter Knife entry point for WithDrawFrag. It creates the WithDrawFrag_ViewBinding that fills
 * the fragment's views and returns it as the Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WithDrawFrag_ViewBinder implements ViewBinder<WithDrawFrag> {
  @Override
  public Unbinder bind(final Finder finder, final WithDrawFrag target, Object source) {
    return new WithDrawFrag_ViewBinding<>(target, finder, source);
  }
}
