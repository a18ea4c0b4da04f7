/*
 * Gives ButterKnife a factory for ChatListFooterViewGrid: bind builds the binding that wires the
 * find-friend click and returns it as the Unbinder.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListFooterViewGrid_ViewBinder implements ViewBinder<ChatListFooterViewGrid> {
  @Override
  public Unbinder bind(Finder finder, ChatListFooterViewGrid target, Object source) {
    return new ChatListFooterViewGrid_ViewBinding(target, finder, source);
  }
}
