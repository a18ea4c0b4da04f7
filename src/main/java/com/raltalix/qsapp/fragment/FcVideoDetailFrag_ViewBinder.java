/*
 * Binds a FcVideoDetailFrag by creating its view binding, which does the lookups and is returned
 * as the Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcVideoDetailFrag_ViewBinder implements ViewBinder<FcVideoDetailFrag> {
  @Override public Unbinder bind(Finder finder, FcVideoDetailFrag target, Object source) {
    return new FcVideoDetailFrag_ViewBinding<>(target, finder, source);
  }
}
