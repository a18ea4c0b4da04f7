/*
 * Creates a SetSecretAnswerFrag_ViewBinding for the fragment and source and returns it as the
 * Unbinder that later releases it.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SetSecretAnswerFrag_ViewBinder implements ViewBinder<SetSecretAnswerFrag> {
  @Override
  public Unbinder bind(Finder finder, SetSecretAnswerFrag target, Object source) {
    return new SetSecretAnswerFrag_ViewBinding<>(target, finder, source);
  }
}
