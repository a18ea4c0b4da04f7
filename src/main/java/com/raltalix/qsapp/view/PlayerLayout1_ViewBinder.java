/*
 * ButterKnife entry point for PlayerLayout1 that creates a PlayerLayout1_ViewBinding, whose
 * constructor does all the view lookups for the target.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlayerLayout1_ViewBinder implements ViewBinder<PlayerLayout1> {
  @Override public Unbinder bind(Finder finder, PlayerLayout1 target, Object source) {
    return new PlayerLayout1_ViewBinding<>(target, finder, source);
  }
}
