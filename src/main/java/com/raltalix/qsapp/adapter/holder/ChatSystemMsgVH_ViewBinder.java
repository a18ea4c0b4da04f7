/*
 * Gives ButterKnife a new ChatSystemMsgVH_ViewBinding for each ChatSystemMsgVH, returned as that
 * holder's Unbinder.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatSystemMsgVH_ViewBinder implements ViewBinder<ChatSystemMsgVH> {
  @Override
  public Unbinder bind(Finder finder, ChatSystemMsgVH target, Object source) {
    return new ChatSystemMsgVH_ViewBinding<>(target, finder, source);
  }
}
