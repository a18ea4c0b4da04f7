/*
 * Creates the ButterKnife unbinder for a NyedOffiExchageAdapter row holder by building the binding
 * class, which looks up the row's views.
 */
package com.raltalix.qsapp.game.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedOffiExchageAdapter$OffiViewHolder_ViewBinder
  implements ViewBinder<NyedOffiExchageAdapter.OffiViewHolder> {
  @Override
  public Unbinder bind(Finder finder, NyedOffiExchageAdapter.OffiViewHolder target, Object source) {
    return new NyedOffiExchageAdapter$OffiViewHolder_ViewBinding<>(target, finder, source);
  }
}
