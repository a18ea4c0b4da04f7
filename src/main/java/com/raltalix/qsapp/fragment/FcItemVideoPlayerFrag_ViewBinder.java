/*
 * Gives ButterKnife a binder for FcItemVideoPlayerFrag that builds a
 * FcItemVideoPlayerFrag_ViewBinding, returned as the fragment's Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcItemVideoPlayerFrag_ViewBinder implements ViewBinder<FcItemVideoPlayerFrag> {
  @Override
  public Unbinder bind(Finder finder, FcItemVideoPlayerFrag target, Object source) {
    return new FcItemVideoPlayerFrag_ViewBinding<>(target, finder, source);
  }
}
