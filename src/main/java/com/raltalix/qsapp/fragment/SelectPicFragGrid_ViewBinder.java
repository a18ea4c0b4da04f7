/*
 * Butter Knife entry point for SelectPicFragGrid; bind returns the SelectPicFragGrid_ViewBinding
 * that fills the fragment's bound views from source.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class SelectPicFragGrid_ViewBinder implements ViewBinder<SelectPicFragGrid> {
  @Override
  public Unbinder bind(final Finder finder, final SelectPicFragGrid target, Object source) {
    return new SelectPicFragGrid_ViewBinding<>(target, finder, source);
  }
}
