/*
 * Creates the binding for a DialogVisionFrag from the given source, returning the Unbinder that
 * later releases its view.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogVisionFrag_ViewBinder implements ViewBinder<DialogVisionFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogVisionFrag target, Object source) {
    return new DialogVisionFrag_ViewBinding<>(target, finder, source);
  }
}
