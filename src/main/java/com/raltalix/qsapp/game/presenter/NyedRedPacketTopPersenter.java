/*
 * Pages through the "redpacket" ranking. start makes an empty list, shows the loading indicator,
 * gives the empty list to the view and calls refresh. refresh resets the cursor and the list, and
 * getReds requests the page at mLastIndex. Each successful page appends its items to reds, keeps
 * the latest NyedData for getRp_amount and moves the cursor to the server's lastindex. Every
 * callback closes the loading indicator and clears mLoading.
 */
package com.raltalix.qsapp.game.presenter;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

@Deprecated
public class NyedRedPacketTopPersenter extends AbstractPresenter<NyedRedPacketTopPersenter.NyedRedView> {
    private boolean misMore;
    private boolean mLoading;
    private int mLastIndex = 0;
    /**
     * Latest page returned; null until the first success, so getRp_amount falls back to 0 until
     * then.
     */
    NyedData<List<NyedFriend>> nyedData;
    /**
     * The view is given this same list object on every update.
     */
    List<NyedFriend> reds;


    public NyedRedPacketTopPersenter(NyedRedView view) {
        super(view);

    }

    @Override
    public void start() {
        reds = new ArrayList<>();
        showLoading();
        getView().updateRedView(reds);
        refresh();

    }

    /**
     * Resets the cursor to 0 and clears the items already in reds before loading again.
     */
    public void refresh() {
        mLastIndex = 0;
        reds.clear();
        getView().updateRedView(reds);
        getReds();

    }

    /**
     * Fetches the page at the current cursor; isLoading and hasMore are not checked here.
     */
    public void loadMore() {
        getReds();
    }


    private void addReds(List<NyedFriend> items, boolean needScrollToBottom) {
        if (items != null)
            reds.addAll(items);
        // If the list is still empty after appending, the view is left as it was; start and
        // refresh have already given it the empty list.
        if (!reds.isEmpty()) {
            getView().updateRedView(reds);

        }

    }

    public void getReds() {
        mLoading = true;
        ServiceManager.gameService.getGameTop("redpacket", mLastIndex)
                .enqueue(new HuluCallback<HuluResponse<NyedData<List<NyedFriend>>>>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call,
                                        @NonNull Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                        nyedData = response.body().data;
                        misMore = nyedData.ismore;
                        // At this point mLastIndex is still the cursor this page was requested
                        // with, so mLastIndex == 0 marks the first page; the cursor moves only
                        // after the items are added.
                        addReds(nyedData.items, mLastIndex == 0);
                        mLastIndex = nyedData.lastindex;
                        closeLoading();
                        mLoading = false;
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                        closeLoading();
                        showToast(response.body().errmsg);
                        mLoading = false;
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Throwable t) {
                        closeLoading();
                        showToast(t.getMessage());
                        mLoading = false;
                    }
                });
    }

    public boolean hasMore() {
        return misMore;
    }


    public boolean isLoading() {
        return mLoading;
    }

    public int getRp_amount() {
        return nyedData != null ? nyedData.rp_amount : 0;
    }

    public interface NyedRedView extends PresenterView<NyedRedPacketTopPersenter> {
        void updateRedView(List<NyedFriend> reds);

    }
}
