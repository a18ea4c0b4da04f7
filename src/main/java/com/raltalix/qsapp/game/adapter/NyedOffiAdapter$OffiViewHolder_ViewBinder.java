/*
 * Creates the ButterKnife unbinder for a NyedOffiAdapter row holder by building the binding class,
 * which finds the views and attaches the click listeners.
 */
package com.raltalix.qsapp.game.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedOffiAdapter$OffiViewHolder_ViewBinder
        implements ViewBinder<NyedOffiAdapter.OffiViewHolder> {
    @Override
    public Unbinder bind(Finder finder, NyedOffiAdapter.OffiViewHolder target, Object source) {
        return new NyedOffiAdapter$OffiViewHolder_ViewBinding<>(target, finder, source);
    }
}
