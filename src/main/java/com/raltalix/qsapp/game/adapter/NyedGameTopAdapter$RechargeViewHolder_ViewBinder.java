/*
 * Creates the ButterKnife unbinder for a NyedGameTopAdapter row holder: bind passes the finder,
 * holder and source to the binding class, whose constructor does all the view lookups.
 */
package com.raltalix.qsapp.game.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedGameTopAdapter$RechargeViewHolder_ViewBinder
        implements ViewBinder<NyedGameTopAdapter.RechargeViewHolder> {
    @Override
    public Unbinder bind(Finder finder, NyedGameTopAdapter.RechargeViewHolder target, Object source) {
        return new NyedGameTopAdapter$RechargeViewHolder_ViewBinding<>(target, finder, source);
    }
}
