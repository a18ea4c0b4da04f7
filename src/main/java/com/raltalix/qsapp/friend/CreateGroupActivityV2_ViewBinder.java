/*
 * Creates a CreateGroupActivityV2_ViewBinding for the given target, finder and source, which fills
 * the activity's bound view fields.
 */
package com.raltalix.qsapp.friend;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class CreateGroupActivityV2_ViewBinder implements ViewBinder<CreateGroupActivityV2> {
  @Override public Unbinder bind(Finder finder, CreateGroupActivityV2 target, Object source) {
    return new CreateGroupActivityV2_ViewBinding<>(target, finder, source);
  }
}
