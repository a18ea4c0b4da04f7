/*
 * Entry point for binding a NyedRecharAdapter.ScoreViewHolder: bind gives the finder, holder and
 * item view to the matching binding, which does every lookup and is returned as the Unbinder.
 */
package com.raltalix.qsapp.game.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedRecharAdapter$ScoreViewHolder_ViewBinder implements ViewBinder<com.raltalix.qsapp.game.adapter.NyedRecharAdapter.ScoreViewHolder> {
  @Override public Unbinder bind(Finder finder, com.raltalix.qsapp.game.adapter.NyedRecharAdapter.ScoreViewHolder target, Object source) {
    return new com.raltalix.qsapp.game.adapter.NyedRecharAdapter$ScoreViewHolder_ViewBinding<>(target, finder, source);
  }
}
