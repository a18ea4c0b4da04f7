/*
 * Links ButterKnife to RedOpenHolder: bind creates a ChatRedOpenAdapter$RedOpenHolder_ViewBinding,
 * which looks up the holder's views from source through the given Finder, and returns it as the
 * Unbinder.
 */
package com.raltalix.qsapp.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatRedOpenAdapter$RedOpenHolder_ViewBinder implements ViewBinder<ChatRedOpenAdapter.RedOpenHolder> {
  @Override
  public Unbinder bind(Finder finder, ChatRedOpenAdapter.RedOpenHolder target, Object source) {
    return new ChatRedOpenAdapter$RedOpenHolder_ViewBinding<>(target, finder, source);
  }
}
