/*
 * Butter Knife factory that binds RecommendVideoPlayerFrag's views by creating a
 * RecommendVideoPlayerFrag_ViewBinding, which also serves as the returned Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RecommendVideoPlayerFrag_ViewBinder implements ViewBinder<RecommendVideoPlayerFrag> {
  @Override
  public Unbinder bind(final Finder finder, final RecommendVideoPlayerFrag target,
      Object source) {
    return new RecommendVideoPlayerFrag_ViewBinding<>(target, finder, source);
  }
}
