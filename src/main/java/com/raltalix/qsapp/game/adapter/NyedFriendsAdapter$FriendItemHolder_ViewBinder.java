/*
 * Butter Knife binder entry for the friend cell holder: bind creates the FriendItemHolder binding
 * that fills the holder's eight view fields.
 */
package com.raltalix.qsapp.game.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedFriendsAdapter$FriendItemHolder_ViewBinder implements ViewBinder<NyedFriendsAdapter.FriendItemHolder> {
  @Override
  public Unbinder bind(Finder finder, NyedFriendsAdapter.FriendItemHolder target, Object source) {
    return new NyedFriendsAdapter$FriendItemHolder_ViewBinding<>(target, finder, source);
  }
}
