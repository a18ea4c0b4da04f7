/*
 * Hands ButterKnife a factory for DynamicViewHolder bindings; bind builds a ViewBinding that
 * resolves the holder's views from source with the Finder.
 */
package com.raltalix.qsapp.game.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TaskRecordAdapter$DynamicViewHolder_ViewBinder implements ViewBinder<TaskRecordAdapter.DynamicViewHolder> {
  @Override
  public Unbinder bind(Finder finder, TaskRecordAdapter.DynamicViewHolder target, Object source) {
    return new TaskRecordAdapter$DynamicViewHolder_ViewBinding<>(target, finder, source);
  }
}
