/*
 * Creates the DialogFcAuthFrag_ViewBinding that attaches the dialog's four click listeners for a
 * given target and source.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogFcAuthFrag_ViewBinder implements ViewBinder<DialogFcAuthFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogFcAuthFrag target, Object source) {
    return new DialogFcAuthFrag_ViewBinding<>(target, finder, source);
  }
}
