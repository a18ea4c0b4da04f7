/*
 * Builds a BaseChatVH_ViewBinding for the given holder and view source, and returns it as the
 * Unbinder that later clears those bindings.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseChatVH_ViewBinder implements ViewBinder<BaseChatVH> {
  @Override
  public Unbinder bind(Finder finder, BaseChatVH target, Object source) {
    return new BaseChatVH_ViewBinding<>(target, finder, source);
  }
}
