/*
 * Pager adapter over a given list of fragments whose tab titles depend on a type code set at
 * construction. The page count is the list size, or zero for a null list. Types 1 and 2 each give
 * the first page its own ranking title and every later page the shared total-ranking title.
 */
package com.raltalix.qsapp.game.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private int mType;

    public FragPageAdapter(FragmentManager fm, List<Fragment> fragments, int type) {
        super(fm);
        mType = type;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (mType) {
            case 1:
                return position == 0 ? "今日财富榜" : "总榜";
            case 2:
                return position == 0 ? "今日土豪榜" : "总榜";
        }
        // Any type other than 1 or 2 gives every page an empty title.
        return "";
    }
}
