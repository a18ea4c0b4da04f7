/*
 * Gives ButterKnife a factory for ChatListFooterView: bind builds the binding that wires the
 * find-friend click and returns it as the Unbinder.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListFooterView_ViewBinder implements ViewBinder<ChatListFooterView> {
  @Override
  public Unbinder bind(Finder finder, ChatListFooterView target, Object source) {
    return new ChatListFooterView_ViewBinding(target, finder, source);
  }
}
