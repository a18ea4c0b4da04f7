/*
 * Gives ButterKnife a PlayerLayout3_ViewBinding for the target, and that binding does all the view
 * lookups.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlayerLayout3_ViewBinder implements ViewBinder<PlayerLayout3> {
  @Override public Unbinder bind(Finder finder, PlayerLayout3 target, Object source) {
    return new PlayerLayout3_ViewBinding<>(target, finder, source);
  }
}
