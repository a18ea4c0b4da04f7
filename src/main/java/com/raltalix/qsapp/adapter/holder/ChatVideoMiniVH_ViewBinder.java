/*
 * Gives ButterKnife the binder for a ChatVideoMiniVH row; each bind creates a
 * ChatVideoMiniVH_ViewBinding over the given source.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatVideoMiniVH_ViewBinder implements ViewBinder<ChatVideoMiniVH> {
  @Override public Unbinder bind(Finder finder, ChatVideoMiniVH target, Object source) {
    return new ChatVideoMiniVH_ViewBinding<>(target, finder, source);
  }
}
