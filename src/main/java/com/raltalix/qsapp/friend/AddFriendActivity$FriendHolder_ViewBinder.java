/*
 * Gives ButterKnife the binder for AddFriendActivity.FriendHolder. Each bind call builds a
 * FriendHolder_ViewBinding, which fills the holder's view fields and returns the Unbinder that
 * clears them.
 */
package com.raltalix.qsapp.friend;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddFriendActivity$FriendHolder_ViewBinder
  implements ViewBinder<AddFriendActivity.FriendHolder>
{
  @Override
  public Unbinder bind(Finder finder, AddFriendActivity.FriendHolder holder, Object source)
  {
    return new AddFriendActivity$FriendHolder_ViewBinding<>(holder, finder, source);
  }
}
