/*
 * ButterKnife entry point that builds a GoinWalletActivity_ViewBinding for the given target and
 * source.
 */
package com.raltalix.qsapp.game;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GoinWalletActivity_ViewBinder implements ViewBinder<GoinWalletActivity> {
  @Override public Unbinder bind(Finder finder, GoinWalletActivity target, Object source) {
    return new GoinWalletActivity_ViewBinding<>(target, finder, source);
  }
}
