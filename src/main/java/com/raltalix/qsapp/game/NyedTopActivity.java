/*
 * Shows a leaderboard screen whose layout depends on an int type read from the "type" intent
 * extra, which jumpTo sets. onCreate inflates the layout, pads the root by the status bar height,
 * reads the type and then calls initContent. TYPE_SUPER gets a single NyedTopFrag added straight
 * into root_view. The other types get two NyedTopFrag pages, indices 0 and 1, shown in a tabbed
 * ViewPager that initViewPager inflates into the root.
 */
package com.raltalix.qsapp.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.game.adapter.FragPageAdapter;
import com.raltalix.qsapp.game.fragment.NyedTopFrag;
import com.raltalix.qsapp.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class NyedTopActivity extends BaseActivity {

    /**
     * Values carried in the "type" extra; they pick the title and whether tabs are used, and are
     * passed on to NyedTopFrag and FragPageAdapter.
     */
    public static final int TYPE_OFFI = 1;
    public static final int TYPE_MONEY = 2;
    public static final int TYPE_SUPER = 3;

    private TextView mTvTitle;

    private int mType;

    private LinearLayout mRootView;

    private void initViewPager(List<Fragment> list) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating with mRootView as parent attaches the tab and pager layout to it, so the
        // findViewById calls below can only find them after this line.
        inflater.inflate(R.layout.viewstub_nyed_viewpager, mRootView);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_view_pager);

        FragPageAdapter adapter = new FragPageAdapter(getSupportFragmentManager(), list, mType);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initContent() {
        if (mType == TYPE_SUPER) {
            mTvTitle.setText("达人榜");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_view, NyedTopFrag.newInstance(mType, 0), "supert_top_frag")
                    .commitAllowingStateLoss();
        } else {
            List<Fragment> list = new ArrayList<>(2);
            // A type other than these two cases leaves the list empty and the title unchanged, yet
            // the pager is still built from it.
            switch (mType) {
                case TYPE_OFFI:
                    list.add(NyedTopFrag.newInstance(mType, 0));
                    list.add(NyedTopFrag.newInstance(mType, 1));
                    mTvTitle.setText("财富榜");
                    break;
                case TYPE_MONEY:
                    list.add(NyedTopFrag.newInstance(mType, 0));
                    list.add(NyedTopFrag.newInstance(mType, 1));
                    mTvTitle.setText("土豪榜");
                    break;
            }

            initViewPager(list);
        }
    }

    public static void jumpTo(Activity context, int type) {
        Intent intent = new Intent(context, NyedTopActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gametop);

        mRootView = (LinearLayout) findViewById(R.id.root_view);
        // Top padding equal to the status bar height keeps the content below the status bar.
        mRootView.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        mTvTitle = (TextView) findViewById(R.id.tv_title);

        // A missing extra falls back to 1, which is TYPE_OFFI.
        mType = getIntent().getIntExtra("type", 1);
        initContent();
    }

    public void back(View view) {
        this.finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        switchImmersiveMode(false, mRootView);
    }

}
