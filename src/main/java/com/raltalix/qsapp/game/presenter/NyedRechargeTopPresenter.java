/*
 * Pages through the "recharge" ranking. start shows the loading indicator and requests the first
 * page, and loadMore requests the next one through the same method. Each response stores the
 * server's cursor (lastindex) and more-pages flag, appends its items to one shared list and gives
 * that whole list to the view. mLoading is true from the start of a request until any of its three
 * callbacks ends it, so callers can read isLoading and hasMore before calling loadMore.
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
public class NyedRechargeTopPresenter extends AbstractPresenter<NyedRechargeTopPresenter.NyedRechTopView> {
	/**
	 * Holds every page received so far; the view gets this same list object on each update.
	 */
	private List<NyedFriend> mRechargeds;
	private NyedData<List<NyedFriend>> mNyedData;
	/**
	 * Cursor for the next page; it starts at 0 for the first page and is replaced by lastindex
	 * from each successful response.
	 */
	private int mLastIndex = 0;
	private boolean mHasMore;
	private boolean mLoading;

	public interface NyedRechTopView extends PresenterView<NyedRechargeTopPresenter> {
		void updateRechargeView(List<NyedFriend> reds);

	}

	public NyedRechargeTopPresenter(NyedRechTopView view) {
		super(view);

	}

	@Override
	public void start() {
		mRechargeds = new ArrayList<>();
		showLoading();
		mRechargeds = new ArrayList<>();
		loadRechargeTop();
	}

	private void loadRechargeTop() {
		mLoading = true;
		ServiceManager.gameService.getGameTop("recharge", mLastIndex).enqueue(new HuluCallback<HuluResponse<NyedData<List<NyedFriend>>>>() {
			@Override
			protected void onOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, @NonNull Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
				mNyedData = response.body().data;
				mHasMore = mNyedData.ismore;
				mLastIndex = mNyedData.lastindex;
				addRecharges(mNyedData.items);
				closeLoading();
				mLoading = false;
			}

			@Override
			protected void onNotOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
				closeLoading();
				showToast(response.body().errmsg);
				mLoading = false;
			}

			@Override public void onSafeFailure(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Throwable t) {
				closeLoading();
				showToast(t.getMessage());
				mLoading = false;
			}
		});

	}

	private void addRecharges(List<NyedFriend> reds) {
		if (reds != null)
			mRechargeds.addAll(reds);
		// An empty list after appending is not pushed to the view, so a first page with no items
		// leaves the view unchanged.
		if (!mRechargeds.isEmpty()) {
			getView().updateRechargeView(mRechargeds);
		}

	}

	public boolean hasMore() {
		return mHasMore;
	}


	public boolean isLoading() {
		return mLoading;
	}

	public void loadMore() {
		loadRechargeTop();
	}


	public int getAmount() {
		return mNyedData != null ? mNyedData.amount : 0;
	}
}
