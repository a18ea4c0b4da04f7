/*
 * Hands a NyedResultActivity and its view source to NyedResultActivity_ViewBinding, which does the
 * binding and returns the Unbinder that undoes it.
 */
package com.raltalix.qsapp.game;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedResultActivity_ViewBinder implements ViewBinder<NyedResultActivity> {
  @Override
  public Unbinder bind(Finder finder, final NyedResultActivity target, Object source) {
    return new NyedResultActivity_ViewBinding<>(target, finder, source);
  }
}
