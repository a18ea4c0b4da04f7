/*
 * Butter Knife binder entry for DynamicAdapter's view holder: bind passes the target and source to
 * a new binding, which looks up the views and is returned as the Unbinder.
 */
package com.raltalix.qsapp.game.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DynamicAdapter$DynamicViewHolder_ViewBinder implements ViewBinder<DynamicAdapter.DynamicViewHolder> {
  @Override
  public Unbinder bind(Finder finder, DynamicAdapter.DynamicViewHolder target, Object source) {
    return new DynamicAdapter$DynamicViewHolder_ViewBinding<>(target, finder, source);
  }
}
