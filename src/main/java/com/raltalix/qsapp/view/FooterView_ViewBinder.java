/*
 * ButterKnife ViewBinder for FooterView; bind returns a binding that fills the target's view
 * fields from source.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FooterView_ViewBinder implements ViewBinder<FooterView> {
  @Override public Unbinder bind(Finder finder, FooterView target, Object source) {
    return new FooterView_ViewBinding<>(target, finder, source);
  }
}
