/*
 * Loads the exchange page and exchanges one item per call. start fetches exchangeList and hands
 * the whole OffiDrawMoney to the view; both of its failure paths show a toast and call
 * updateDrawMoneyFail instead. exChange sends the item's money to the exchange service and shows
 * the result popup; only a status 1 result calls start again, so the page's wealth and recent
 * exchanges are loaded anew.
 */
package com.raltalix.qsapp.game.presenter;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.model.game.OffiDrawMoney;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The official-wealth exchange page: recent exchanges, the exchange items and my wealth; an item
 * is exchanged for a cash red packet (status 1) unless the wealth is not enough (status 2).
 */
public class OffiDrawMoneyPresenter extends AbstractPresenter<OffiDrawMoneyPresenter.OffiDrawMoneyView> {

    public interface OffiDrawMoneyView extends PresenterView<OffiDrawMoneyPresenter> {
        void updateDrawMoneyFail();

        void updateDrawMoneyView(OffiDrawMoney offiDrawMoney);

        void drawPopView(OffiDrawMoney money);

        void drawMoneySuccess(NyedData drawSuccess);

        void exChangeRequestFailed();
    }

    public OffiDrawMoneyPresenter(OffiDrawMoneyView view) {
        super(view);
    }

    @Override
    public void start() {
        ServiceManager.gameService.exchangeList().enqueue(new HuluCallback<HuluResponse<OffiDrawMoney>>(this) {
            @Override
            protected void onOk(Call<HuluResponse<OffiDrawMoney>> call, @NonNull Response<HuluResponse<OffiDrawMoney>> response) {
                // Nothing is kept in the presenter; each start replaces what the view shows.
                getView().updateDrawMoneyView(response.body().data);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<OffiDrawMoney>> call, Response<HuluResponse<OffiDrawMoney>> response) {
                // The server's message is shown first, then the view is told the load failed.
                showToast(response.body().errmsg);
                getView().updateDrawMoneyFail();
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<OffiDrawMoney>> call, Throwable t) {
                showToast(R.string.hint_net_disconnected);
                getView().updateDrawMoneyFail();
            }
        });
    }

    /** Exchanges the item (its cost in money); a won red packet reloads the page's wealth. */
    public void exChange(NyedFriend item) {
        ServiceManager.gameService.exchange(item.money).enqueue(new HuluCallback<HuluResponse<OffiDrawMoney>>(this) {
            @Override
            protected void onOk(Call<HuluResponse<OffiDrawMoney>> call, @NonNull Response<HuluResponse<OffiDrawMoney>> response) {
                OffiDrawMoney result = response.body().data;
                // The popup is shown for every OK answer, status 1 and 2 alike; the status only
                // decides the reload.
                getView().drawPopView(result);
                if (result.status == 1) {
                    // Reloads the whole page with a new exchangeList request, so the wealth and
                    // recent exchanges shown come from the server again.
                    start();
                }
            }

            @Override
            protected void onNotOk(Call<HuluResponse<OffiDrawMoney>> call, Response<HuluResponse<OffiDrawMoney>> response) {
                showToast(response.body().errmsg);
                // Both failure paths tell the view, besides showing the toast, that the exchange
                // did not go through; no reload follows.
                getView().exChangeRequestFailed();
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<OffiDrawMoney>> call, Throwable t) {
                showToast(R.string.hint_net_disconnected);
                getView().exChangeRequestFailed();
            }
        });
    }
}
