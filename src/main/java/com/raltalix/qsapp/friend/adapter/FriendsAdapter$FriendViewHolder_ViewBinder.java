/*
 * Hands ButterKnife a binder for FriendsAdapter's row holder; each bind call builds a new binding
 * that wires the row's views and its click.
 */
package com.raltalix.qsapp.friend.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FriendsAdapter$FriendViewHolder_ViewBinder implements ViewBinder<FriendsAdapter.FriendViewHolder> {
    @Override
    public Unbinder bind(Finder finder, FriendsAdapter.FriendViewHolder target, Object source) {
        return new FriendsAdapter$FriendViewHolder_ViewBinding<>(target, finder, source);
    }
}
