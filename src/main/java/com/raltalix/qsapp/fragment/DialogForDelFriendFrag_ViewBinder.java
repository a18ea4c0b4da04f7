/*
 * Creates a DialogForDelFriendFrag_ViewBinding for the target and view source and returns it as
 * the Unbinder that later undoes the wiring.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogForDelFriendFrag_ViewBinder implements ViewBinder<DialogForDelFriendFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogForDelFriendFrag target, Object source) {
    return new DialogForDelFriendFrag_ViewBinding<>(target, finder, source);
  }
}
