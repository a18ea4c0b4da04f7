package com.raltalix.qsapp.game;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedOffiWealthActivity_ViewBinder implements ViewBinder<NyedOffiWealthActivity> {
  @Override public Unbinder bind(Finder finder, NyedOffiWealthActivity target, Object source) {
    return new NyedOffiWealthActivity_ViewBinding<>(target, finder, source);
  }
}
