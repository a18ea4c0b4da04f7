/*
 * Entry point for binding a NyedScoreAdapter.ScoreViewHolder: bind gives the finder, holder and
 * item view to the matching binding, which does all lookups and is the Unbinder.
 */
package com.raltalix.qsapp.game.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedScoreAdapter$ScoreViewHolder_ViewBinder implements ViewBinder<com.raltalix.qsapp.game.adapter.NyedScoreAdapter.ScoreViewHolder> {
  @Override public Unbinder bind(Finder finder, com.raltalix.qsapp.game.adapter.NyedScoreAdapter.ScoreViewHolder target, Object source) {
    return new com.raltalix.qsapp.game.adapter.NyedScoreAdapter$ScoreViewHolder_ViewBinding<>(target, finder, source);
  }
}
