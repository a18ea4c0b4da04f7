package com.raltalix.qsapp.game;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedMainActivity_ViewBinder implements ViewBinder<NyedMainActivity> {
  @Override public Unbinder bind(Finder finder, NyedMainActivity target, Object source) {
    return new NyedMainActivity_ViewBinding<>(target, finder, source);
  }
}
