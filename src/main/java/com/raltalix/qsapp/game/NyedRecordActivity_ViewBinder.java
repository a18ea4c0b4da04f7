/*
 * Hands a NyedRecordActivity and its view source to NyedRecordActivity_ViewBinding, which does the
 * binding and returns the Unbinder that undoes it.
 */
package com.raltalix.qsapp.game;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedRecordActivity_ViewBinder implements ViewBinder<NyedRecordActivity> {
  @Override
  public Unbinder bind(Finder finder, final NyedRecordActivity target, Object source) {
    return new NyedRecordActivity_ViewBinding<>(target, finder, source);
  }
}
