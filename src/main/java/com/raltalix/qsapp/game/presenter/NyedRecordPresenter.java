/*
 * Shows one detail record with its paged list of NyedFriend entries. start only shows the loading
 * indicator and creates the list, so refresh must follow to fetch anything. refresh loads the
 * detail for a type and fkey, replaces the list with the first page and hands the whole NyedData
 * to the view. loadMore then appends later pages from playLogs, using the cursor the last response
 * returned. Both paths share mLoading, mHasMore and mLastIndex, and any failure goes through
 * showFailure, which shows the no-data view only while nothing has been listed.
 */
package com.raltalix.qsapp.game.presenter;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.base.PresenterView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class NyedRecordPresenter extends NyedBasePresenter<NyedRecordPresenter.NyedRecordView> {
    private int mLastIndex = 0;
    private boolean mLoading;
    private boolean mHasMore;
    private NyedData<List<NyedFriend>> mNyedData;
    /**
     * Created in start and read by addRecords and showFailure, so start has to run before refresh
     * or loadMore.
     */
    private List<NyedFriend> mRecords;

    public interface NyedRecordView extends PresenterView<NyedRecordPresenter> {

        void updateRecordsView(List<NyedFriend> reds);

        void initNyedDetilView(NyedData<List<NyedFriend>> nyedData);

        void showNoDataView();
    }

    public NyedRecordPresenter(NyedRecordView view, int nyedType) {
        super(view, nyedType);
    }

    @Override
    public void start() {
        showLoading();
        mRecords = new ArrayList<>();
    }

    public void refresh(int type, String fkey) {
        loadDetail(type, fkey);
    }

    private void loadDetail(int type, String fkey) {
        mLoading = true;
        ServiceManager.gameService.detail(getPath(), type, fkey).enqueue(new HuluCallback<HuluResponse<NyedData<List<NyedFriend>>>>(this) {
            @Override
            protected void onOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, @NonNull Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                // applyDetail clears mLoading on this path; the failure paths clear it inside
                // showFailure.
                applyDetail(response);
                closeLoading();
            }

            @Override
            protected void onNotOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                showFailure(response.body().errmsg);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Throwable t) {
                showFailure("你的网络好像有问题哦！");
            }
        });
    }

    private void showFailure(String msg) {
        mLoading = false;
        closeLoading();
        // Records already listed stay on screen when a later page fails; only an empty list
        // switches to the no-data view.
        if (mRecords.isEmpty()) {
            getView().showNoDataView();
        }
        showToast(msg);
    }

    private void addRecords(List<NyedFriend> reds) {
        if (reds != null)
            mRecords.addAll(reds);
        if (mRecords.isEmpty()) {
            getView().showNoDataView();
        } else {
            getView().updateRecordsView(mRecords);
        }
    }

    private void applyDetail(Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
        mNyedData = response.body().data;
        mLastIndex = mNyedData.lastindex;
        mHasMore = mNyedData.ismore;
        getView().initNyedDetilView(mNyedData);
        // The detail response is a fresh first page, so earlier records are dropped before its
        // items are added and a refresh never duplicates rows.
        mRecords.clear();
        addRecords(mNyedData.items);
        mLoading = false;
    }

    public boolean hasMore() {
        return mHasMore;
    }

    public int getTotalMoney() {
        return mNyedData != null ? mNyedData.tmoney : 0;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void loadMore() {
        // Skips the call while any request is in flight or when the last response said there are
        // no more pages; before any response mHasMore is false, so nothing loads.
        if (isLoading() || !hasMore())
            return;
        mLoading = true;
        ServiceManager.gameService.playLogs(getPath(), mLastIndex).enqueue(new HuluCallback<HuluResponse<NyedData<List<NyedFriend>>>>(this) {
            @Override
            protected void onOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, @NonNull Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                // Unlike the detail path, this leaves mNyedData as it was, so getAmount and
                // getTotalMoney still reflect the detail response.
                mLastIndex = response.body().data.lastindex;
                mHasMore = response.body().data.ismore;
                addRecords(response.body().data.items);
                mLoading = false;
            }

            @Override
            protected void onNotOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                showFailure(response.body().errmsg);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Throwable t) {
                showFailure("获取数据失败");
            }
        });
    }

    public int getAmount() {
        return mNyedData != null ? mNyedData.amount : 0;
    }

    /**
     * Adds the given delta to the stored amount and redraws the detail view; for example, amount
     * 10 with udpateAmount(5) shows 15. It does nothing before the detail has loaded.
     */
    public void udpateAmount(int amount) {
        if (mNyedData != null) {
            mNyedData.amount += amount;
            getView().initNyedDetilView(mNyedData);
        }
    }
}
