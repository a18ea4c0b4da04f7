/*
 * ButterKnife ViewBinder for FcVideoLayout; bind returns a binding that fills the target's view
 * fields from source.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcVideoLayout_ViewBinder implements ViewBinder<FcVideoLayout> {
  @Override public Unbinder bind(Finder finder, FcVideoLayout target, Object source) {
    return new FcVideoLayout_ViewBinding<>(target, finder, source);
  }
}
