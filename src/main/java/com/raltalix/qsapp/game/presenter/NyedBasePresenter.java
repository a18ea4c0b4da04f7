package com.raltalix.qsapp.game.presenter;

import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

/**
 * Base of the presenters of one game kind. Type 1 is the money game (土豪红包, server path "v2"),
 * type 2 the official-wealth game (官方财富, server path "offi").
 */
public abstract class NyedBasePresenter<V extends PresenterView> extends AbstractPresenter<V> {
    private final int mType;

    public NyedBasePresenter(V view, int nyedType) {
        super(view);
        mType = nyedType;
    }

    public int getType() {
        return mType;
    }

    public boolean isOffiType() {
        return mType == 2;
    }

    /** The {path} of the game service's requests for this kind. */
    public String getPath() {
        return isOffiType() ? "offi" : "v2";
    }
}
