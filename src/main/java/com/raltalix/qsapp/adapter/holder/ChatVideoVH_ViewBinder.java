package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Factory that ButterKnife uses to create the binding for ChatVideoVH (and ChatVideoOnceVH).
 */
public final class ChatVideoVH_ViewBinder implements ViewBinder<ChatVideoVH> {
  @Override public Unbinder bind(Finder finder, ChatVideoVH target, Object source) {
    return new ChatVideoVH_ViewBinding<>(target, finder, source);
  }
}
