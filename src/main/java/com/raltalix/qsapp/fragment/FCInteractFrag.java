/*
 * A retained container fragment that shows two pages in a ViewPager under a sliding tab strip:
 * comments at position 0 and praises at position 1. A post arrives through onDataChange and is
 * passed to both child fragments, and the two tab labels are rewritten with its comment and praise
 * counts. mState decides the timing: before the first onInflated the post is only stored, and
 * onInflated applies it later; after that, each data change and each visible hint refreshes at
 * once. The callback from setCallback reaches only the comment page, either right away or when the
 * tabs are built. When the view is destroyed, a Fragment field found by reflection is set to null
 * on this instance.
 */
package com.raltalix.qsapp.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.TabsAdapter;
import com.raltalix.qsapp.model.TabTitle;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.view.SlidingTabLayout;

import java.lang.reflect.Field;

public class FCInteractFrag extends BaseFragment {
    private static final String TAG = FCInteractFrag.class.getSimpleName();
    /**
     * Set once by the static block below; it stays null when the lookup fails, and onDestroyView
     * then skips the reset.
     */
    private static final Field sChildFragmentManagerField;
    private FriendCircle data;
    /**
     * Tab layouts in page order: index 0 for the comment page and index 1 for the praise page,
     * matching the positions used in initTabLayout.
     */
    private int[] tabViewIds = {R.layout.tab_indicator_comment, R.layout.tab_indicator_praise};

    @BindView(R.id.view_pager)
    protected ViewPager mViewPager;
    @BindView(R.id.sliding_tabs_layout)
    protected SlidingTabLayout mSlidingTabLayout;

    private SectionsPagerAdapter mAdapter;

    private FCCommentFrag mCommentFrag;
    private FCPraiseFrag mPraiseFrag;

    /**
     * onDataChange only moves this from 0 to -1; onInflated sets it to 1, and nothing here sets it
     * back.
     */
    private int mState = 0;//0-初始，1-加载完成 , -1 数据变更
    private FcVideoPlayerFrag.FcVideoInteractCallback mCallback;

    static {
        Field f = null;
        try {
            // getDeclaredField searches Fragment itself, not its subclasses; setAccessible lets
            // onDestroyView write the field even though it is not public.
            f = Fragment.class.getDeclaredField("G");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            L.e(TAG, "Error getting mChildFragmentManager field", e);
        }
        sChildFragmentManagerField = f;
    }


    /**
     * The index is read in onInflated to choose the first page shown: 0 for comments, 1 for
     * praises.
     */
    public static FCInteractFrag newInstance(int index) {
        FCInteractFrag fragment = new FCInteractFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_fc_interaction;
    }

    @OnClick({R.id.close})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                getActivity().onBackPressed();
                break;


        }
    }

    @Override
    protected void onInflated(View rootView, Bundle savedInstanceState) {

        L.i(TAG, "onInflated");
        initTabLayout();
        // A limit of 5 is more than the two pages, so neither page is dropped when the user swipes
        // between them.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setPageMargin(5);
        // Apply any data already held to the newly created child fragments and tabs.
        if(mState == -1 || data != null){
            refreshFragments();
        }
        mState = 1;

        // This assumes the fragment was built through newInstance; without arguments,
        // getArguments() returns null and this line throws.
        int i = getArguments().getInt("index");
        mViewPager.setCurrentItem(i);
    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    public String getPage() {
        return null;
    }

    /**
     * Safe to call before or after the view exists: without a comment page, the callback is kept
     * and attached in initTabLayout.
     */
    public void setCallback(FcVideoPlayerFrag.FcVideoInteractCallback callback){
        this.mCallback = callback;
        if(mCommentFrag != null){
            mCommentFrag.setCallback(mCallback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained, so data and mState survive a recreated view; mState can
        // already be 1 on re-inflation, which is why onInflated also tests data != null.
        setRetainInstance(true);
    }

    /**
     * data must not be null, because its _id is read before it is stored.
     */
    public void onDataChange(FriendCircle data) {
        L.w(TAG, "onDataChange,data._id="+data._id);
        this.data = data;
        if(mState == 0){
            mState = -1;
        }else {
            refreshFragments();
        }

    }

    /**
     * 通知刷新子fragment，并更新Tab的计数
     */
    private void refreshFragments(){
        // The children are updated first, then the tab counts; updateTabStatus returns early while
        // no post is set.
        refreshChildFragments();
        updateTabStatus();
    }


    private void refreshChildFragments() {
        L.i(TAG, "refreshChildFragment");
        int i = mViewPager.getCurrentItem();
        if (mCommentFrag != null) {
            mCommentFrag.setData(data);
        }
        if (mPraiseFrag != null) {
            mPraiseFrag.setData(data);
        }
    }

    /**
     * Example: total_comment 12, total_praise 3 and ispraise true give tab 0 ("12", false) and tab
     * 1 ("3", true). Each title is written to both the adapter and the tab strip.
     */
    private void updateTabStatus() {
        if (data == null) {
            L.e(TAG, "modTabStatus,data==null");
            return;
        }
        mAdapter.setPageTitle(0, new TabTitle(String.valueOf(data.total_comment), false));

        mAdapter.setPageTitle(1, new TabTitle(String.valueOf(data.total_praise), data.ispraise));

        mSlidingTabLayout.refreshmTabStrip(0, new TabTitle(String.valueOf(data.total_comment), false));

        mSlidingTabLayout.refreshmTabStrip(1, new TabTitle(String.valueOf(data.total_praise), data.ispraise));
    }

    public FriendCircle getData() {
        return data;
    }


    /**
     * Adds no behaviour of its own; getItem just delegates to TabsAdapter.
     */
    public class SectionsPagerAdapter extends TabsAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            return super.getItem(position);

        }

    }

    private void initTabLayout() {

        L.i(TAG, "initTabLayout");
        // The child fragment manager makes the pages children of this fragment rather than of the
        // activity.
        mAdapter = new SectionsPagerAdapter(getChildFragmentManager());


        // Each inflation creates new child fragments, and these replace the references used by
        // refreshChildFragments and setCallback.
        mCommentFrag = FCCommentFrag.newInstance();
        if(mCallback != null){
            mCommentFrag.setCallback(mCallback);
        }
        mPraiseFrag = FCPraiseFrag.newInstance();


        // Titles start empty; updateTabStatus fills in the counts once a post is available.
        mAdapter.addTab(new TabTitle("", false), mCommentFrag, 0);
        mAdapter.addTab(new TabTitle("", false), mPraiseFrag, 1);

        mViewPager.setAdapter(mAdapter);
        mSlidingTabLayout.setCustomTabView(tabViewIds, R.id.tab_text_title);
        Resources res = getResources();
        mSlidingTabLayout.setSelectedIndicatorColors(res.getColor(R.color.fc_video_tab_line));
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This waits for mState 1 because before the first inflation mViewPager is null, and
        // refreshChildFragments would throw on it.
        if(isVisibleToUser && mState == 1){
            refreshFragments();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.i(TAG, "onDestroyView");
        if (sChildFragmentManagerField != null) {
            try {
                // Sets the reflected field to null on this instance after the view is torn down;
                // any exception is caught and passed to L.e.
                sChildFragmentManagerField.set(this, null);
            } catch (Exception e) {
                L.e(TAG, "Error setting mChildFragmentManager field", e);
            }
        }
    }

    /**
     * Only tag 1 switches pages, to the praise tab; any other value leaves the current page as it
     * is.
     */
    public void setCurrentTag(int tag){
        if(tag == 1){
            mViewPager.setCurrentItem(1);
        }
    }
}
