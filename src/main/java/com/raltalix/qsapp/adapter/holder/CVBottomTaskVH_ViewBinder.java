/*
 * Creates the view binding that attaches the task holder's time text and its optional notification
 * click to a target instance.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CVBottomTaskVH_ViewBinder implements ViewBinder<CVBottomTaskVH> {
  @Override
  public Unbinder bind(Finder finder, CVBottomTaskVH target, Object source) {
    return new CVBottomTaskVH_ViewBinding<>(target, finder, source);
  }
}
