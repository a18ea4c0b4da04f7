/*
 * Builds an FCInteractFrag_ViewBinding for the target and source, and returns it as the Unbinder
 * that later undoes those bindings.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FCInteractFrag_ViewBinder implements ViewBinder<FCInteractFrag> {
  @Override public Unbinder bind(Finder finder, FCInteractFrag target, Object source) {
    return new FCInteractFrag_ViewBinding<>(target, finder, source);
  }
}
