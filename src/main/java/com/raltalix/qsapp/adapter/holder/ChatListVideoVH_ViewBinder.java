/*
 * Entry point ButterKnife uses for ChatListVideoVH: bind builds the binding, whose constructor
 * looks up the views, and returns it as the Unbinder.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListVideoVH_ViewBinder implements ViewBinder<ChatListVideoVH> {
  @Override
  public Unbinder bind(Finder finder, ChatListVideoVH target, Object source) {
    return new ChatListVideoVH_ViewBinding<>(target, finder, source);
  }
}
