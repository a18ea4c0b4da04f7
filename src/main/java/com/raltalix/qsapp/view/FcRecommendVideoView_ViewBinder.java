/*
 * Creates the FcRecommendVideoView binding that fills its title and list fields. The returned
 * Unbinder nulls them again.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcRecommendVideoView_ViewBinder implements ViewBinder<FcRecommendVideoView> {
  @Override
  public Unbinder bind(Finder finder, FcRecommendVideoView target, Object source) {
    return new FcRecommendVideoView_ViewBinding<>(target, finder, source);
  }
}
