/*
 * Butter Knife factory for ChatListOpenRedVH: each bind call returns a new
 * ChatListOpenRedVH_ViewBinding as the Unbinder.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListOpenRedVH_ViewBinder implements ViewBinder<ChatListOpenRedVH> {
  @Override public Unbinder bind(Finder finder, ChatListOpenRedVH target, Object source) {
    return new ChatListOpenRedVH_ViewBinding<>(target, finder, source);
  }
}
