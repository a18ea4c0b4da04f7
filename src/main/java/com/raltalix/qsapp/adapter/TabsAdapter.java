/*
 * Pager adapter that holds fragments and tab titles keyed by an integer tab id, and also listens
 * to its ViewPager's page changes. addTab stores a tab under its id and appends the id to
 * mTabNums. The order of mTabNums maps pager positions to ids for getItem.
 */
package com.raltalix.qsapp.adapter;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.ViewPager;

import com.raltalix.qsapp.model.TabTitle;
import com.raltalix.qsapp.utils.L;

import java.util.ArrayList;
import java.util.HashMap;

public class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private static final String TAG = TabsAdapter.class.getSimpleName();

    private FragmentChangeListener changeListener;
    /**
     * Keyed by tab id. Re-adding an id replaces its fragment, so getCount does not grow, while
     * mTabNums still gains a duplicate entry.
     */
    private final HashMap<Integer, Fragment> mFragments = new HashMap<>(5);
    private final ArrayList<Integer> mTabNums = new ArrayList<>(5);
    /**
     * Titles by tab id. valueAt and setValueAt index this map's own key order, not the order in
     * mTabNums.
     */
    private final SimpleArrayMap<Integer, TabTitle> mTabTitles = new SimpleArrayMap<>();
    private int currentTabPosition;

    @SuppressLint("UseSparseArrays")
    public TabsAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addTab(TabTitle tabTitle, Fragment fragment, int tabIntent) {
        mTabTitles.put(tabIntent, tabTitle);
        mFragments.put(tabIntent, fragment);
        mTabNums.add(tabIntent);
        // Holds the last added tab id here, while onPageSelected later stores a pager position.
        currentTabPosition = tabIntent;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Position 1 reads the second id added, then the fragment stored under it.
        return mFragments.get(mTabNums.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public TabTitle getPageTitleStatus(int position) {
        L.i(TAG, "getPageTitleStatus,Title=" + mTabTitles.valueAt(position));
        return mTabTitles.valueAt(position);
    }

    /**
     * Looks up by tab id, not by pager position, and returns null for an unknown id.
     */
    public Fragment getTabFragment(final int pos) {
        if (mFragments.containsKey(pos))
            return mFragments.get(pos);
        else
            return null;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int state, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        L.d(TAG, "onPageSelected--position--" + position);
        currentTabPosition = position;
    }

    public void setPageTitle(int position, TabTitle tabTitle) {
        L.i(TAG, "setPageTitle,Title=" + tabTitle);
        mTabTitles.setValueAt(position, tabTitle);
        L.i(TAG, "setPageTitle,set'sTitle=" + mTabTitles.valueAt(position));
    }

    public interface FragmentChangeListener {
        void onFragmentChanged(int index);
    }
}
