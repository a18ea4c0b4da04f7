/*
 * Entry point for binding a NyedRecordsAdapter.RecordViewHolder: bind gives finder, holder and
 * item view to the matching binding, which does the lookups, wires clicks and is the Unbinder.
 */
package com.raltalix.qsapp.game.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedRecordsAdapter$RecordViewHolder_ViewBinder implements ViewBinder<com.raltalix.qsapp.game.adapter.NyedRecordsAdapter.RecordViewHolder> {
  @Override public Unbinder bind(Finder finder, com.raltalix.qsapp.game.adapter.NyedRecordsAdapter.RecordViewHolder target, Object source) {
    return new com.raltalix.qsapp.game.adapter.NyedRecordsAdapter$RecordViewHolder_ViewBinding<>(target, finder, source);
  }
}
