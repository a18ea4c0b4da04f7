/*
 * Creates the binding for a RecommendVideoAdapter.ViewHolder. Its returned Unbinder later clears
 * the holder's cover field and click listener.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcRecommendVideoView$RecommendVideoAdapter$ViewHolder_ViewBinder implements ViewBinder<FcRecommendVideoView.RecommendVideoAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FcRecommendVideoView.RecommendVideoAdapter.ViewHolder target, Object source) {
    return new FcRecommendVideoView$RecommendVideoAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
