/*
 * Supplies ButterKnife with the binder for the nested VideoMiniHolder of ChatVideoMiniVH; each
 * bind call returns a fresh binding for one grid cell.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatVideoMiniVH$VideoMiniHolder_ViewBinder implements ViewBinder<ChatVideoMiniVH.VideoMiniHolder> {
  @Override public Unbinder bind(Finder finder, ChatVideoMiniVH.VideoMiniHolder target, Object source) {
    return new ChatVideoMiniVH$VideoMiniHolder_ViewBinding<>(target, finder, source);
  }
}
