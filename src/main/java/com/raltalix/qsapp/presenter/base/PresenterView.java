package com.raltalix.qsapp.presenter.base;

/**
 * A screen driven by a presenter. The presenter hands itself over when it is created, so
 * "new XPresenter(this)" is enough for the screen to hold it.
 */
public interface PresenterView<P> {
    void setPresenter(P presenter);
}
