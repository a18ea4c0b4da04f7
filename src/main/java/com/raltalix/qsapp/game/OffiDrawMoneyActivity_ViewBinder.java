/*
 * Butter Knife entry point for OffiDrawMoneyActivity: bind creates the binding that fills the
 * target's view fields and returns it as the Unbinder.
 */
package com.raltalix.qsapp.game;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OffiDrawMoneyActivity_ViewBinder implements ViewBinder<OffiDrawMoneyActivity> {
  @Override
  public Unbinder bind(Finder finder, OffiDrawMoneyActivity target, Object source) {
    return new OffiDrawMoneyActivity_ViewBinding<>(target, finder, source);
  }
}
