/*
 * A deprecated list of users from the recharge ranking presenter, shown in a vertical RecyclerView
 * that loads more on scroll and opens a user's profile on tap. Unlike the other game fragments, it
 * inflates frag_recharge and does all its setup inside onCreateView: presenter creation, EventBus
 * registration and the first start. onInflated is left empty.
 */
package com.raltalix.qsapp.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.game.adapter.NyedRecharAdapter;
import com.raltalix.qsapp.game.presenter.NyedRechargeTopPresenter;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.ucenter.UserProfileActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class RechargeFrag extends BaseFragment<NyedRechargeTopPresenter> implements NyedRecharAdapter.OnItemClickListener,
        NyedRechargeTopPresenter.NyedRechTopView {

    private RecyclerView lvShow;
    private NyedRecharAdapter mAdapter;
    /**
     * Read once in onCreateView, which needs Account.getUser() to be non-null at that point.
     */
    String myUid;
    private LinearLayoutManager mLayoutManager;

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_recharge, container, false);
        myUid = Account.getUser().uid;
        lvShow = (RecyclerView) view.findViewById(R.id.lvShow);
        // A new presenter is created each time the view is created, before setupRecyclerView,
        // because the scroll listener reads it.
        mPresenter = new NyedRechargeTopPresenter(this);
        setupRecyclerView();
        // Registered once per created view; onDestroyView unregisters it, so a rebuilt view does
        // not register twice.
        EventBus.getDefault().register(this);
        mPresenter.start();
        return view;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void updateRechargeView(List<NyedFriend> list) {
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStartLoading() {

    }

    private void setupRecyclerView() {
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        lvShow.setLayoutManager(mLayoutManager);
        mAdapter = new NyedRecharAdapter();
        mAdapter.setListener(this);
        lvShow.setAdapter(mAdapter);
        setupScrollListener();
    }

    private void setupScrollListener() {
        lvShow.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Loads the next page only after scrolling stops, no load is in progress,
                        // the presenter reports more, and the last visible row is the last item.
                        // For example, with 20 items, a last visible position of 19 loads more,
                        // while 18 does not.
                        if (!mPresenter.isLoading() && mPresenter.hasMore()&& mLayoutManager.findLastVisibleItemPosition() == (mLayoutManager.getItemCount() -1)) {
                            mPresenter.loadMore();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onItemClick(NyedFriend item) {
        // Opens the tapped user's profile, passing their uid under the "uid" extra.
        Intent intent = new Intent(getContext(), UserProfileActivity.class);
        intent.putExtra("uid", item.uid);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        // A user update only redraws the existing rows; it does not reload the list.
        if (event.equals("event_update_users")) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getPage() {
        return null;
    }
}
