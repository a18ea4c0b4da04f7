/*
 * ButterKnife entry point that builds an ARGameActivity_ViewBinding for the given target and
 * source.
 */
package com.raltalix.qsapp.game;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ARGameActivity_ViewBinder implements ViewBinder<ARGameActivity> {
  @Override public Unbinder bind(Finder finder, ARGameActivity target, Object source) {
    return new ARGameActivity_ViewBinding<>(target, finder, source);
  }
}
