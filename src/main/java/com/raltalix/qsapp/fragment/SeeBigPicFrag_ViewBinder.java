/*
 * Butter Knife entry point for SeeBigPicFrag; bind creates the SeeBigPicFrag_ViewBinding that
 * fills its views from source.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class SeeBigPicFrag_ViewBinder implements ViewBinder<SeeBigPicFrag> {
  @Override
  public Unbinder bind(final Finder finder, final SeeBigPicFrag target, Object source) {
    return new SeeBigPicFrag_ViewBinding<>(target, finder, source);
  }
}
