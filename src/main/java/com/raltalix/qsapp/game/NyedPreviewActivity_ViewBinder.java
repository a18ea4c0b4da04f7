/*
 * Links NyedPreviewActivity to its view bindings by creating a NyedPreviewActivity_ViewBinding for
 * the given target and source.
 */
package com.raltalix.qsapp.game;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedPreviewActivity_ViewBinder implements ViewBinder<NyedPreviewActivity> {
  @Override
  public Unbinder bind(Finder finder, NyedPreviewActivity target, Object source) {
    return new NyedPreviewActivity_ViewBinding<>(target, finder, source);
  }
}
