/*
 * Creates the binding for a GroupViewHolder and returns it as the holder's Unbinder; the binding's
 * constructor does every view lookup.
 */
package com.raltalix.qsapp.friend;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GroupInfoActivity$GroupViewHolder_ViewBinder implements ViewBinder<GroupInfoActivity.GroupViewHolder> {
  @Override public Unbinder bind(Finder finder, GroupInfoActivity.GroupViewHolder target,
      Object source) {
    return new GroupInfoActivity$GroupViewHolder_ViewBinding<>(target, finder, source);
  }
}
