/*
 * Pages through a list of FriendCircle items in a ViewPager, with one FcVideoPlayerFrag per page
 * and a single player manager shared by all pages. setData supplies the list and the start page;
 * if it arrives before inflation, the refresh is deferred through mState until setupViewPager
 * runs. Selecting a page reports its item, stops any playback and starts that page, and reaching
 * the second-to-last page triggers onLoadMore. Hiding or pausing the fragment stops playback, and
 * becoming visible restarts the current page.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;

import java.util.List;
import java.util.Set;

public class FcVideoDetailFrag extends BaseFragment implements ViewPager.OnPageChangeListener,
        FcVideoPlayerFrag.FcVideoPlayerCallback {

    // state
    private static final int CREATE = 0x01;
    /**
     * mState is 0 until setup, PENDING_REFRESH_DATA if setData came first, then CREATE after
     * setupViewPager; the mState < CREATE check in setData treats 0 and -1 alike as not ready.
     */
    private static final int PENDING_REFRESH_DATA = -1;

    @BindView(R.id.vp_videos) ViewPager mVpVideos;
    private VideoPagerAdapter mAdapter;

    private List<FriendCircle> mDatas;
    private int mSelectPosition;

    /**
     * This manager is handed to every page in getItem, so stopAnyPlayback here halts whichever
     * page is playing; the item-change listener is empty.
     */
    private VideoPlayerManager<MetaData> mPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData metaData) {
        }
    });

    private int mState = 0;
    /**
     * When true, the adapter answers POSITION_NONE so every page is rebuilt on refresh; when
     * false, the live pages receive updateData instead.
     */
    private boolean mForceUpdate;
    private FcVideoDetailCallback mCallback;

    /**
     * The shared manager is stopped before the new page starts, so the old video ends first;
     * instantiateItem returns the fragment already held for that position or builds a new one.
     */
    private void startPlayback(int position) {
        notifyPageChange(position);
        mPlayerManager.stopAnyPlayback();
        ((FcVideoPlayerFrag) mAdapter.instantiateItem(mVpVideos, position)).startPlayVideo();
    }

    private void notifyPageChange(int position) {
        // Skips the callback when no list is set or the position lies past its end.
        if (mCallback != null && mDatas != null && position < mDatas.size()) {
            mCallback.onVideoPageChange(mDatas.get(position));
        }
    }

    private void setupViewPager() {
        mVpVideos.addOnPageChangeListener(this);
        mAdapter = new VideoPagerAdapter(getChildFragmentManager());
        mVpVideos.setAdapter(mAdapter);

        // Applies data that arrived before inflation, then marks CREATE so that later setData
        // calls refresh at once.
        if (mState == PENDING_REFRESH_DATA)
            refreshAdapter();

        mState = CREATE;
    }

    private void refreshAdapter() {
        mAdapter.notifyDataSetChanged();
        // A valid start position moves the pager, which calls onPageSelected if the page changes;
        // otherwise, for example position 7 with 5 items or a negative position, only the current
        // page is reported.
        if (mSelectPosition >= 0 && mAdapter.getCount() > mSelectPosition) {
            mVpVideos.setCurrentItem(mSelectPosition);
        } else {
            notifyPageChange(mVpVideos.getCurrentItem());
        }
    }

    public static FcVideoDetailFrag newInstance() {
        return new FcVideoDetailFrag();
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_fc_video_detil;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        setupViewPager();
    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    public boolean isAllowPlay(int position) {
        return getUserVisibleHint() && (!isDetached() && isVisible()) && isResumed()
                && mVpVideos.getCurrentItem() == position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        startPlayback(position);
        // Fires one page before the end: with 10 items, selecting position 8 triggers onLoadMore.
        if (position + 2 == mAdapter.getCount()) {// earlier trigger loadMore
            mCallback.onLoadMore();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public FcVideoDetailCallback getCallback() {
        return mCallback;
    }

    private void pausePlayback() {
        mPlayerManager.stopAnyPlayback();
    }

    public void setCallback(FcVideoDetailCallback callback) {
        mCallback = callback;
    }

    public void setData(List<FriendCircle> data, int position, boolean forceUpdate) {
        mDatas = data;
        mSelectPosition = position;
        mForceUpdate = forceUpdate;

        // A null list is stored but refreshes nothing; otherwise the refresh runs now or is
        // deferred until setupViewPager.
        if (mDatas != null) {
            if (mState < CREATE) {
                mState = PENDING_REFRESH_DATA;
            } else {
                refreshAdapter();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Does nothing until a list exists; becoming visible restarts the current page and being
        // hidden stops playback. mVpVideos may not be bound yet when the hint arrives, hence the
        // null check.
        if (mDatas != null) {
            if (isVisibleToUser) {
                if (mVpVideos != null && !mDatas.isEmpty()) {
                    ((FcVideoPlayerFrag) mAdapter.instantiateItem(mVpVideos, mVpVideos.getCurrentItem())).startPlayVideo();
                }
            } else {
                pausePlayback();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    class VideoPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayMap<Integer, FcVideoPlayerFrag> mFragMaps = new ArrayMap<>(3);

        public VideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FcVideoPlayerFrag fragment = (FcVideoPlayerFrag) super.instantiateItem(container, position);
            mFragMaps.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the page's callbacks and manager so a destroyed page no longer reaches this
            // fragment or the shared player, and drops the page from mFragMaps.
            FcVideoPlayerFrag frag = (FcVideoPlayerFrag) object;
            frag.setInteractCallback(null);
            frag.setPlayerManager(null);
            frag.setPlayerCallback(null);
            mFragMaps.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return mForceUpdate ? POSITION_NONE : super.getItemPosition(object);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its item, its position and the total count, plus the shared callbacks
            // and manager, which destroyItem clears again.
            FcVideoPlayerFrag fragment = FcVideoPlayerFrag.newInstance(mDatas.get(position), position, getCount());
            fragment.setInteractCallback(mCallback);
            fragment.setPlayerManager(mPlayerManager);
            fragment.setPlayerCallback(FcVideoDetailFrag.this);
            return fragment;
        }

        @Override
        public int getCount() {
            return mDatas != null ? mDatas.size() : 0;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Pages are not rebuilt here, so each live, added page gets its current item; keys
            // past the new end are skipped, so keys {3,4,5} with 5 items update pages 3 and 4.
            if (!mForceUpdate) {
                Set<Integer> keys = mFragMaps.keySet();
                int queueCount = getCount();
                if (queueCount != 0 && keys != null && !keys.isEmpty()) {
                    FriendCircle data;
                    FcVideoPlayerFrag fragment;
                    for (int key : keys) {
                        fragment = mFragMaps.get(key);
                        data = key < queueCount ? mDatas.get(key) : null;
                        if (fragment != null && data != null && fragment.isAdded() && !fragment.isDetached()) {
                            fragment.updateData(data, queueCount);
                        }
                    }
                }
            }
        }
    }

    /**
     * Implemented by the host to receive page interactions, load-more requests near the end, and
     * the item of each newly shown page.
     */
    public interface FcVideoDetailCallback extends FcVideoPlayerFrag.FcVideoInteractCallback {

        void onLoadMore();

        void onVideoPageChange(FriendCircle data);
    }
}
