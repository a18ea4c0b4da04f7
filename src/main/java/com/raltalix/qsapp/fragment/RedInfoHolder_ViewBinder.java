/*
 * Butter Knife entry point that creates a `RedInfoHolder_ViewBinding` for a holder target.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RedInfoHolder_ViewBinder implements ViewBinder<RedInfoHolder> {
  @Override public Unbinder bind(Finder finder, RedInfoHolder target, Object source) {
    return new RedInfoHolder_ViewBinding<>(target, finder, source);
  }
}
