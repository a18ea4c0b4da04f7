/*
 * Butter Knife factory that binds MyQrCodeFrag's views by creating a MyQrCodeFrag_ViewBinding,
 * which also serves as the returned Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyQrCodeFrag_ViewBinder implements ViewBinder<MyQrCodeFrag> {
  @Override
  public Unbinder bind(final Finder finder, final MyQrCodeFrag target,
      Object source) {
    return new MyQrCodeFrag_ViewBinding<>(target, finder, source);
  }
}
