/*
 * Butter Knife binder entry for the group holder: bind creates the GroupItemHolder binding that
 * fills the holder's title and list views.
 */
package com.raltalix.qsapp.game.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedFriendGroupsAdapter$GroupItemHolder_ViewBinder implements ViewBinder<NyedFriendGroupsAdapter.GroupItemHolder> {
  @Override
  public Unbinder bind(Finder finder, NyedFriendGroupsAdapter.GroupItemHolder target, Object source) {
    return new NyedFriendGroupsAdapter$GroupItemHolder_ViewBinding<>(target, finder, source);
  }
}
