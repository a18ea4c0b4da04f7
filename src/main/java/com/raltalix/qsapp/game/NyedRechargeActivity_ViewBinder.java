/*
 * Links NyedRechargeActivity to its view bindings by creating a NyedRechargeActivity_ViewBinding
 * for the given target and source.
 */
package com.raltalix.qsapp.game;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedRechargeActivity_ViewBinder implements ViewBinder<NyedRechargeActivity> {
  @Override
  public Unbinder bind(Finder finder, NyedRechargeActivity target, Object source) {
    return new NyedRechargeActivity_ViewBinding<>(target, finder, source);
  }
}
