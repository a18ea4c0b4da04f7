package com.raltalix.qsapp.game;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.CommonWebActivity;
import com.raltalix.qsapp.game.adapter.NyedFriendsPagerAdapter;
import com.raltalix.qsapp.game.fragment.NyedFriendsFrag;
import com.raltalix.qsapp.game.presenter.NyedFriendsPresenter;
import com.raltalix.qsapp.utils.StatusBarUtil;

public class NyedMainActivity extends BaseActivity<NyedFriendsPresenter> implements View.OnClickListener {

    private NyedFriendsPagerAdapter mPagerAdapter;
    @BindView(R.id.vp_view_pager)
    ViewPager mVpViewPager;

    @BindView(R.id.tl_tab)
    TabLayout mTlTab;

    @BindView(R.id.rl_back)
    View mRlBack;

    @BindView(R.id.root_view)
    View mRootView;

    @BindView(R.id.tv_rule)
    TextView mTvRule;

    @BindView(R.id.top)
    View mTop;


    private NyedFriendsFrag[] fragments;
    private PopupWindow window;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nyed_main);
        mRootView.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);

        setupFragments(savedInstanceState);
    }

    private void setupFragments(Bundle state) {
        fragments = new NyedFriendsFrag[2];
        String tags[] = null;
        if (null != state) {
            tags = state.getStringArray("tags");
            if (null != tags) {
                fragments[0] = (NyedFriendsFrag) getSupportFragmentManager().findFragmentByTag(tags[0]);
                fragments[1] = (NyedFriendsFrag) getSupportFragmentManager().findFragmentByTag(tags[1]);
            }
        }
        fragments[0] = fragments[0] == null ? NyedFriendsFrag.newInstance(2) : fragments[0];
        fragments[1] = fragments[1] == null ? NyedFriendsFrag.newInstance(1) : fragments[1];

        mPagerAdapter = new NyedFriendsPagerAdapter(getSupportFragmentManager(), this, fragments);
        mVpViewPager.setAdapter(mPagerAdapter);
        mTlTab.setupWithViewPager(mVpViewPager);
        for (int i = 0; i < mTlTab.getTabCount(); i++) {
            mTlTab.getTabAt(i).setCustomView(mPagerAdapter.getTabView(i));
        }
        setupListeners();
    }

    private void setupListeners() {
        mTvRule.setOnClickListener(this);
        mRlBack.setOnClickListener(this);
        mTlTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabBadges(tab, View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabBadges(tab, View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            public void updateTabBadges(TabLayout.Tab tab, int checkResult){
                View customView = tab.getCustomView();
                customView.findViewById(R.id.point1).setVisibility(checkResult);
                customView.findViewById(R.id.point2).setVisibility(checkResult);

                View iv_un_read = customView.findViewById(R.id.iv_unread);

                if((boolean)customView.getTag()) {
                    iv_un_read.setVisibility(HuluConfig.getUnreadMyOffiMsgCount() > 0 ? View.VISIBLE : View.GONE);
                }else{
                    iv_un_read.setVisibility(HuluConfig.getUnreadMyMoneyMsgCount() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_rule:
                CommonWebActivity.jumpTo(this, "https://static.example/nyedrules.html", "活动规则");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode==RESULT_OK&&data!=null){
            int money = data.getIntExtra("key_recharge_money",0);
            if(fragments != null){
                fragments[0].updateMoney(money);
                fragments[1].updateMoney(money);
            }
            if (money>0){
                hint(money);
            }
        }
    }

    public void hint(int money){
        View convertView = LayoutInflater.from(this).inflate(R.layout.pop_cut_down, null);
        window = new PopupWindow(convertView);
        TextView tv_cut_time = (TextView) convertView.findViewById(R.id.tv_cut_time);
//设置显示时的弹出菜单宽度和高度
        window.setFocusable(true);
        window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        window.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        int color = 0x50000000;
        ColorDrawable cd = new ColorDrawable(color);
        window.setBackgroundDrawable(cd);
        int i = money / 100;
        tv_cut_time.setText("-"+i*3+"分钟");
        window.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                window.dismiss();
            }
        }, 3*1000);

    }

    @Override
    public void onResume() {
        switchImmersiveMode(false, mRootView);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (fragments != null) {
            String tags[] = new String[]{fragments[0].getTag(), fragments[1].getTag()};
            outState.putStringArray("tags", tags);
        }
        super.onSaveInstanceState(outState);
    }


}
