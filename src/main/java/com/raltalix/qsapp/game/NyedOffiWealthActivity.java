package com.raltalix.qsapp.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.GameVideoActivity;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.friend.InviteFriendActivityV2;
import com.raltalix.qsapp.game.adapter.NyedOffiAdapter;
import com.raltalix.qsapp.game.presenter.NyedRecordPresenter;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.ucenter.UserProfileActivity;

import java.util.List;

public class NyedOffiWealthActivity extends BaseActivity<NyedRecordPresenter> implements NyedOffiAdapter.OnItemClickListener, NyedRecordPresenter.NyedRecordView {
    @BindView(R.id.iv_back)
    ImageView mRlBack;

    @BindView(R.id.rv_record)
    RecyclerView mRvRecord;

    private LinearLayoutManager layoutManager;
    private NyedOffiAdapter mAdapter;
    private HeaderRecyclerViewAdapter mHeaderAdapter;
    @BindView(R.id.go_invite)
    TextView goInvite;
    private TextView mMyMoney;
    ImageView unreadIcon;
    private TextView tvBelowHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_wealth);
        mPresenter = new NyedRecordPresenter(this, 2);
        setupRecyclerView();
        mPresenter.start();
        mPresenter.refresh(0,"");
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvRecord.setLayoutManager(layoutManager);
        mAdapter = new NyedOffiAdapter();
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mAdapter);
        mAdapter.setListener(this);
        mRvRecord.setAdapter(mHeaderAdapter);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    finish();
            }
        });
        goInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NyedOffiWealthActivity.this, InviteFriendActivityV2.class));
            }
        });

        addHeaderView();
    }

    private void addHeaderView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.head_my_offical, null);
        mMyMoney = (TextView) headView.findViewById(R.id.tv_my_money);
        unreadIcon = (ImageView) headView.findViewById(R.id.iv_unread);
        tvBelowHint = (TextView) headView.findViewById(R.id.tv_below_hint);
        headView.findViewById(R.id.tv_go_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OffiDrawMoneyActivity.jumpTo(NyedOffiWealthActivity.this);
                HuluConfig.setUnreadMyOffiMsgCount(0);
            }
        });

        mHeaderAdapter.addHeader(headView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            mPresenter.refresh(0,"");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static void jumpTo(Activity activity) {
        Intent intent = new Intent(activity, NyedOffiWealthActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void showNoDataView() {

    }

    @Override
    public void updateRecordsView(List<NyedFriend> friendsData) {
        mAdapter.setData(friendsData);
        mHeaderAdapter.notifyDataSetChanged();
    }

    @Override
    public void initNyedDetilView(NyedData<List<NyedFriend>> friends) {
        mMyMoney.setText(String.valueOf(friends.getDisplayAmount()));
        tvBelowHint.setText(friends.subtitle);
    }

    @Override
    public void onViewProfile(String uid) {
        Intent gotoProfile = new Intent(this, UserProfileActivity.class);
        gotoProfile.putExtra("uid", String.valueOf(uid));
        startActivity(gotoProfile);
    }

    @Override
    public void onWatchVideo(NyedFriend friend) {
        GameVideoActivity.starGameVideoActivity(this, friend, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (HuluConfig.getUnreadMyOffiMsgCount() > 0) {
            unreadIcon.setVisibility(View.VISIBLE);
        } else {
            unreadIcon.setVisibility(View.INVISIBLE);
        }

    }
}
