/*
 * Binds a FcVideoPlayerFrag by creating its view binding, which does the lookups and is returned
 * as the Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcVideoPlayerFrag_ViewBinder implements ViewBinder<FcVideoPlayerFrag> {
  @Override public Unbinder bind(Finder finder, FcVideoPlayerFrag target, Object source) {
    return new FcVideoPlayerFrag_ViewBinding<>(target, finder, source);
  }
}
