/*
 * Butter Knife factory for ChatListTaskVH: each bind call returns a new ChatListTaskVH_ViewBinding
 * as the Unbinder.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListTaskVH_ViewBinder implements ViewBinder<ChatListTaskVH> {
  @Override public Unbinder bind(Finder finder, ChatListTaskVH target, Object source) {
    return new ChatListTaskVH_ViewBinding<>(target, finder, source);
  }
}
