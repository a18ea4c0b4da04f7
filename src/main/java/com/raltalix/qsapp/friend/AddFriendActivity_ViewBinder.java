/*
 * Gives ButterKnife the binder for AddFriendActivity. Each bind call returns an
 * AddFriendActivity_ViewBinding that fills the activity's recycler view field.
 */
package com.raltalix.qsapp.friend;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddFriendActivity_ViewBinder
  implements ViewBinder<AddFriendActivity>
{
  @Override
  public Unbinder bind(Finder finder, AddFriendActivity activity, Object source)
  {
    return new AddFriendActivity_ViewBinding<>(activity, finder, source);
  }
}
