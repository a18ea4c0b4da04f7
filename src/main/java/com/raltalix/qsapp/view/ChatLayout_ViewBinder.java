/*
 * Lets ButterKnife's Finder-based binding create a ChatLayout_ViewBinding, which fills
 * ChatLayout's view fields from a source.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatLayout_ViewBinder implements ViewBinder<ChatLayout> {
  @Override public Unbinder bind(final Finder finder, final ChatLayout target, Object source) {
    return new ChatLayout_ViewBinding<>(target, finder, source);
  }
}
