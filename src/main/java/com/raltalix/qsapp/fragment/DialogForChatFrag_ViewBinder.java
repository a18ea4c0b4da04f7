/*
 * Butter Knife factory that builds DialogForChatFrag_ViewBinding for a target and view source and
 * returns it as the Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogForChatFrag_ViewBinder implements ViewBinder<DialogForChatFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogForChatFrag target, Object source) {
    return new DialogForChatFrag_ViewBinding<>(target, finder, source);
  }
}
