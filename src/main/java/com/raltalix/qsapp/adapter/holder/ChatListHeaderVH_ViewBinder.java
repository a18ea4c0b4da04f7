/*
 * Butter Knife factory for ChatListHeaderVH: each bind call creates a new
 * ChatListHeaderVH_ViewBinding and returns it as the Unbinder.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListHeaderVH_ViewBinder implements ViewBinder<ChatListHeaderVH> {
  @Override public Unbinder bind(Finder finder, ChatListHeaderVH target, Object source) {
    return new ChatListHeaderVH_ViewBinding<>(target, finder, source);
  }
}
