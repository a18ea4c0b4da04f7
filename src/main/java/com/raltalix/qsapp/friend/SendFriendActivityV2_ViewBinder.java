/*
 * Hands ButterKnife a SendFriendActivityV2_ViewBinding that looks up and assigns the activity's
 * annotated view fields.
 */
package com.raltalix.qsapp.friend;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SendFriendActivityV2_ViewBinder implements ViewBinder<SendFriendActivityV2> {
  @Override public Unbinder bind(Finder finder, SendFriendActivityV2 target, Object source) {
    return new SendFriendActivityV2_ViewBinding<>(target, finder, source);
  }
}
