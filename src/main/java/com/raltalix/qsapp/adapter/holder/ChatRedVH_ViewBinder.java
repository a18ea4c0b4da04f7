/*
 * Hands ButterKnife a ChatRedVH_ViewBinding for each ChatRedVH it binds, returned as the Unbinder
 * for that holder.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatRedVH_ViewBinder implements ViewBinder<ChatRedVH> {
  @Override
  public Unbinder bind(Finder finder, ChatRedVH target, Object source) {
    return new ChatRedVH_ViewBinding<>(target, finder, source);
  }
}
