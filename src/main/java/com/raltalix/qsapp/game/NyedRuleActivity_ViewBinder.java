/*
 * Hands a NyedRuleActivity and its view source to NyedRuleActivity_ViewBinding, returning the
 * Unbinder that undoes the bindings it makes.
 */
package com.raltalix.qsapp.game;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedRuleActivity_ViewBinder implements ViewBinder<NyedRuleActivity> {
  @Override
  public Unbinder bind(Finder finder, final NyedRuleActivity target, Object source) {
    return new NyedRuleActivity_ViewBinding<>(target, finder, source);
  }
}
