/*
 * Gives ButterKnife a factory for ChatListHeadView: bind builds the binding that fills its views
 * and wires its taps.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListHeadView_ViewBinder implements ViewBinder<ChatListHeadView> {
  @Override
  public Unbinder bind(Finder finder, ChatListHeadView target, Object source) {
    return new ChatListHeadView_ViewBinding(target, finder, source);
  }
}
