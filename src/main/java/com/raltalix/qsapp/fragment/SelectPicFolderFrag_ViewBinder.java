/*
 * Butter Knife entry point for SelectPicFolderFrag; bind creates the
 * SelectPicFolderFrag_ViewBinding that fills its list field and cancel click.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class SelectPicFolderFrag_ViewBinder implements ViewBinder<SelectPicFolderFrag> {
  @Override
  public Unbinder bind(final Finder finder, final SelectPicFolderFrag target, Object source) {
    return new SelectPicFolderFrag_ViewBinding<>(target, finder, source);
  }
}
