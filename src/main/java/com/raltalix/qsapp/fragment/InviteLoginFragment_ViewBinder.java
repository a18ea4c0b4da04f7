/*
 * Gives ButterKnife an Unbinder for InviteLoginFragment by constructing
 * InviteLoginFragment_ViewBinding, which does the view lookups and listener wiring.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InviteLoginFragment_ViewBinder implements ViewBinder<InviteLoginFragment> {
    @Override
    public Unbinder bind(Finder finder, InviteLoginFragment target, Object source) {
        return new InviteLoginFragment_ViewBinding<>(target, finder, source);
    }
}
