/*
 * Pages through a list of recommended videos, one RecommendVideoPlayerFrag per item, and all pages
 * share mPlayerManager. The list and the starting index come from the intent; a missing or
 * out-of-range index leaves the pager on the first page. Pages ask isAllowPlay before playing and
 * report onPlayFinish, which moves on to the next page. onPageSelected stops any playback and
 * starts the new page if it is already resumed. Playback stops in onPause and the player is reset
 * in onDestroy.
 */
package com.raltalix.qsapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.fragment.RecommendVideoPlayerFrag;
import com.raltalix.qsapp.model.RecommendVideo;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;

import java.util.ArrayList;

/**
 * Host of the recommended videos (hulu://fcrecommenddetails). Extras: key_recommend_list (the
 * videos), key_selected_num (the one to open). One page per video, all playing through one
 * manager; only the current page plays, and a video that ends moves on to the next one.
 */
public class FcRecommendDetailsActivity extends BaseActivity
        implements RecommendVideoPlayerFrag.RecommendVideoCallback, ViewPager.OnPageChangeListener {

    private ViewPager mPager;
    private VideoPagerAdapter mAdapter;
    private ArrayList<RecommendVideo> mVideos;

    /**
     * One manager for every page: getItem hands it to each fragment, and the lifecycle methods
     * below stop and reset it.
     */
    private final VideoPlayerManager<MetaData> mPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData metaData) {
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fc_recommend_details);
        mVideos = getIntent().getParcelableArrayListExtra("key_recommend_list");
        if (mVideos == null) {
            mVideos = new ArrayList<>();
        }
        int selected = getIntent().getIntExtra("key_selected_num", 0);

        mPager = (ViewPager) findViewById(R.id.vp_recommend_videos);
        mAdapter = new VideoPagerAdapter();
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(this);
        // Index 0 needs no call because the pager already starts there. For example, selected 3
        // with only 2 videos is ignored and page 0 shows.
        if (selected > 0 && selected < mVideos.size()) {
            mPager.setCurrentItem(selected, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayerManager.stopAnyPlayback();
    }

    @Override
    protected void onDestroy() {
        mPlayerManager.resetMediaPlayer();
        super.onDestroy();
    }

    @Override
    public boolean isAllowPlay(int position) {
        // A page may play only while it is the current item and the activity isn't finishing, so
        // off-screen pages that the pager keeps alive stay silent.
        return !isFinishing() && mPager.getCurrentItem() == position;
    }

    @Override
    public void onPlayFinish(int position) {
        // Only the end of the current page advances, and never past the last page: with 5 videos,
        // finishing page 4 stays put.
        if (position == mPager.getCurrentItem() && position + 1 < mAdapter.getCount()) {
            mPager.setCurrentItem(position + 1);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mPlayerManager.stopAnyPlayback();
        // A page not resumed yet starts playing from its own onResume.
        RecommendVideoPlayerFrag frag = (RecommendVideoPlayerFrag) mAdapter.instantiateItem(mPager, position);
        if (frag.isResumed()) {
            frag.startPlayVideo();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    class VideoPagerAdapter extends FragmentStatePagerAdapter {

        VideoPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets its position so that its isAllowPlay and onPlayFinish calls can
            // be matched against the pager's current item.
            RecommendVideoPlayerFrag frag = RecommendVideoPlayerFrag.newInstance(mVideos.get(position), position);
            frag.setCallback(FcRecommendDetailsActivity.this);
            frag.initPlayerManager(mPlayerManager);
            return frag;
        }

        @Override
        public int getCount() {
            return mVideos.size();
        }
    }
}
