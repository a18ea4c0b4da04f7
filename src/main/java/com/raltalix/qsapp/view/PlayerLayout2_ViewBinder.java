/*
 * Hands ButterKnife a PlayerLayout2_ViewBinding for the target, and that binding does the field
 * lookups.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlayerLayout2_ViewBinder implements ViewBinder<PlayerLayout2> {
  @Override public Unbinder bind(Finder finder, PlayerLayout2 target, Object source) {
    return new PlayerLayout2_ViewBinding<>(target, finder, source);
  }
}
