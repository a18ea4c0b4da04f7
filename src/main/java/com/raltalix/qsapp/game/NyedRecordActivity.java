/*
 * Shows a header with recharge totals above a paged list of friend records, with the header's
 * texts and visibility set by the presenter through the NyedRecordView callbacks. onCreate builds
 * the list and header, registers on the EventBus and starts the presenter. It then reads the
 * recharge amount, pay type and extra message from the launching intent and asks for a refresh.
 * onActivityResult repeats that step whenever a screen it opened returns RESULT_OK with data. The
 * latest amount is kept in money and handed back to the caller on finish, and letting the list
 * settle on its last row pulls the next page.
 */
package com.raltalix.qsapp.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.friend.SendFriendActivityV2;
import com.raltalix.qsapp.game.adapter.NyedRecordsAdapter;
import com.raltalix.qsapp.game.presenter.NyedRecordPresenter;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NyedRecordActivity extends BaseActivity<NyedRecordPresenter> implements View.OnClickListener, NyedRecordPresenter.NyedRecordView {
    /**
     * Request code that jumpTo passes to startActivityForResult, so the result set by
     * setResultWithMoney reaches the caller under it.
     */
    public static final int REQUEST_CODE = 4100;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.blank_hint_layout)
    RelativeLayout mBlankHintLayout;
    @BindView(R.id.tv_drawmoney)
    TextView mTvDrawMoney;
    private NyedRecordsAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Header views, null until addHeaderView runs; initNyedDetilView toggles their text and
     * visibility.
     */
    private TextView mTvInfo;
    private TextView mTvMoney;
    private TextView mTvHint;
    private LinearLayout llText1;
    private LinearLayout llText2;
    private TextView mTvNotify;
    /**
     * The adapter actually set on mRvList, wrapping mAdapter; list and header changes are notified
     * on it.
     */
    private HeaderRecyclerViewAdapter mHeaderAdapter;
    /**
     * Last recharge amount read from an intent or a result; 0 means nothing to report, so
     * finishing gives RESULT_CANCELED.
     */
    private int money;

    /**
     * mHeaderAdapter has to exist before addHeaderView adds the header to it, and the header views
     * must be looked up before onCreate starts the presenter.
     */
    private void setupRecyclerView() {
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvList.setLayoutManager(mLayoutManager);
        mAdapter = new NyedRecordsAdapter();
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mAdapter);
        mRvList.setAdapter(mHeaderAdapter);
        addHeaderView();
        setupListeners();
    }

    private void setupListeners() {
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Skips loading while a request is in flight or when no pages remain, so
                        // repeated idle events don't stack loads.
                        if (!mPresenter.isLoading() && mPresenter.hasMore()) {
                            // Compares with the last adapter position: with 11 items, loadMore
                            // fires only when position 10 is visible.
                            if (mLayoutManager.findLastVisibleItemPosition() == (mLayoutManager.getItemCount() - 1)) {
                                mPresenter.loadMore();

                            }
                        }
                        break;
                }


            }
        });
        mTvDrawMoney.setOnClickListener(this);
    }

    /**
     * Keeps the header's views for initNyedDetilView; the deposit row and the notify text share
     * this activity's onClick.
     */
    private void addHeaderView() {
        View header = LayoutInflater.from(this).inflate(R.layout.header_become_riche, null);
        mTvInfo = (TextView) header.findViewById(R.id.tv_info);
        mTvMoney = (TextView) header.findViewById(R.id.tv_money);
        mTvHint = (TextView) header.findViewById(R.id.tv_hint);
        llText1 = (LinearLayout) header.findViewById(R.id.ll_text1);
        llText2 = (LinearLayout) header.findViewById(R.id.ll_text2);
        mTvNotify = (TextView) header.findViewById(R.id.tv_notify);
        header.findViewById(R.id.ll_go_putmoeny).setOnClickListener(this);
        mTvNotify.setOnClickListener(this);
        mHeaderAdapter.addHeader(header);


    }


    /**
     * Opens the screen for a result under REQUEST_CODE, so the amount set on finish comes back to
     * activity.
     */
    public static void jumpTo(Activity activity) {
        activity.startActivityForResult(new Intent(activity, NyedRecordActivity.class), REQUEST_CODE);
    }

    /**
     * Setting the result here, before super.finish, covers every way of leaving the screen,
     * including iv_back.
     */
    @Override
    public void finish() {
        setResultWithMoney();
        super.finish();
    }

    @OnClick(R.id.iv_back)
    public void onBack(View view) {
        finish();

    }

    @Override
    public void onClick(View v) {
        // The draw button passes the presenter's amount, while the deposit row and the notify text
        // pass its total money.
        switch (v.getId()) {
            case R.id.tv_drawmoney:
                GoinWalletActivity.jumpTo(this, mPresenter.getAmount());
                break;
            case R.id.ll_go_putmoeny:
                NyedRechargeActivity.jumpTo(this, mPresenter.getTotalMoney());
                break;
            case R.id.tv_notify:
                SendFriendActivityV2.jumpTo(this, true, mPresenter.getTotalMoney());

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nyed_record);
        mPresenter = new NyedRecordPresenter(this, 1);
        setupRecyclerView();
        EventBus.getDefault().register(this);
        mPresenter.start();
        Intent intent = getIntent();
        // Missing extras default to amount 0 and pay type 1; only pay type 0 becomes needRefresh
        // 1, any other value becomes 0.
        money = intent.getIntExtra("key_recharge_money", 0);
        int payType = intent.getIntExtra("key_pay_type", 1);
        String extraMsg = intent.getStringExtra("key_red_extra_msg");
        int needRefresh = payType == 0 ? 1 : 0;
        mPresenter.udpateAmount(money);
        mPresenter.refresh(needRefresh, extraMsg);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate; without it the bus would keep holding and
        // delivering to this destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so notifying the adapter here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        if (event.equals("event_update_users")) {
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showNoDataView() {
        mBlankHintLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateRecordsView(List<NyedFriend> datas) {
        if (mBlankHintLayout.getVisibility() == View.VISIBLE)
            mBlankHintLayout.setVisibility(View.GONE);
        mAdapter.setData(datas);
        // Notifies the wrapping adapter, since that is the one attached to the list.
        mHeaderAdapter.notifyDataSetChanged();
    }

    @Override
    public void initNyedDetilView(NyedData<List<NyedFriend>> nyedData) {
        // The totals line shows when either total is above 0 and is removed from layout otherwise.
        if (nyedData.tmoney > 0 || nyedData.rpTotal > 0) {
            mTvInfo.setText("我共塞了" + nyedData.getTmoney() + "元，累计领到" + nyedData.getRpTotal() + "元现金红包");
            mTvInfo.setVisibility(View.VISIBLE);
        } else {
            mTvInfo.setVisibility(View.GONE);
        }

        float amout = nyedData.getDisplayAmount();
        if (amout > 0) {
            // Minutes are capped at 60: a cashToMinute of 90 shows 60, and 0 or less leaves the
            // hint empty.
            if (nyedData.cashToMinute > 0) {
                mTvHint.setText("本次成功减少了游戏等待时间" + (Math.min(60, nyedData.cashToMinute)) + "分钟");
            } else {
                mTvHint.setText("");
            }

            mTvMoney.setText(amout + "元");
            mTvMoney.setVisibility(View.VISIBLE);
            mTvHint.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the two text rows' space reserved in the layout.
            llText1.setVisibility(View.INVISIBLE);
            llText2.setVisibility(View.INVISIBLE);
            mTvNotify.setVisibility(View.VISIBLE);
        } else {
            mTvMoney.setVisibility(View.INVISIBLE);
            mTvHint.setVisibility(View.INVISIBLE);
            llText1.setVisibility(View.VISIBLE);
            llText2.setVisibility(View.VISIBLE);
            mTvNotify.setVisibility(View.GONE);

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int needRefresh;
        // Applies to any request code; a cancel or missing data leaves money and the list as they
        // were.
        if (resultCode == RESULT_OK && null != data) {
            money = data.getIntExtra("key_recharge_money", 0);
            int payType = data.getIntExtra("key_pay_type", 1);
            String extraMsg = data.getStringExtra("key_red_extra_msg");
            needRefresh = payType == 0 ? 1 : 0;
            mPresenter.udpateAmount(money);
            mPresenter.refresh(needRefresh, extraMsg);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setResultWithMoney() {
        // Any nonzero money, negative included, is returned with RESULT_OK under
        // key_recharge_money.
        if (money != 0) {
            Intent intent = new Intent();
            intent.putExtra("key_recharge_money", money);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
    }
}
