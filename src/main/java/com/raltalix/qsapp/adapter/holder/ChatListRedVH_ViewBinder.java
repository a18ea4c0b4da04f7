/*
 * Butter Knife factory for ChatListRedVH: each bind call returns a new ChatListRedVH_ViewBinding
 * as the Unbinder.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListRedVH_ViewBinder implements ViewBinder<ChatListRedVH> {
  @Override public Unbinder bind(Finder finder, ChatListRedVH target, Object source) {
    return new ChatListRedVH_ViewBinding<>(target, finder, source);
  }
}
