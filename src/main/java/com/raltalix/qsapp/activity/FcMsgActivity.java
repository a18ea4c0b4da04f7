/*
 * Shows the friend-circle message history as two swipeable tabs, comments first and praises
 * second. Each page is built from its own copy of the intent extras. The tabs adapter feeds the
 * ViewPager. The sliding tab strip is bound to that pager last, after its custom tab layouts,
 * indicator colour and even spacing are set.
 */
package com.raltalix.qsapp.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.TabsAdapter;
import com.raltalix.qsapp.fragment.FCCommentFrag2;
import com.raltalix.qsapp.fragment.FCPraiseFrag2;
import com.raltalix.qsapp.model.TabTitle;
import com.raltalix.qsapp.view.SlidingTabLayout;

/**
 * Host of the friend-circle message history (hulu://fcMsg): the comments (FCCommentFrag2) and
 * praises (FCPraiseFrag2) others left on my posts, as two tabs. The extras go to both pages.
 */
public class FcMsgActivity extends BaseActivity {

    /**
     * Tab layouts in page order, matching the comment tab at position 0 and the praise tab at
     * position 1.
     */
    private final int[] tabViewIds = {R.layout.tab_indicator_comment, R.layout.tab_indicator_praise};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fc_msg);
        Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());
        // Each fragment gets its own Bundle copy, so neither page shares an argument bundle with
        // the other page or with the intent.
        adapter.addTab(new TabTitle(getString(R.string.fc_tab_comment), false), FCCommentFrag2.newInstance(new Bundle(args)), 0);
        adapter.addTab(new TabTitle(getString(R.string.fc_tab_praise), false), FCPraiseFrag2.newInstance(new Bundle(args)), 1);

        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(adapter);
        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs_layout);
        tabs.setCustomTabView(tabViewIds, R.id.tab_text_title);
        tabs.setSelectedIndicatorColors(getResources().getColor(R.color.fc_video_tab_line));
        tabs.setDistributeEvenly(true);
        tabs.setViewPager(pager);

        // Back in the title bar goes through onBackPressed, so it behaves the same as the system
        // Back key.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
