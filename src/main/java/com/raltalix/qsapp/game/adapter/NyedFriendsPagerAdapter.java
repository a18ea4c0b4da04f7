/*
 * Pager adapter over a given fragment array that also builds a custom view for each tab. getCount
 * and getItem read the array, with zero pages for a null array. getTabView inflates a tab view,
 * shows the two point markers and the first title only at position 0, and tags the view with
 * whether it is the first tab. It sets the unread marker from one HuluConfig counter at position 0
 * and from another at every other position.
 */
package com.raltalix.qsapp.game.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;

public class NyedFriendsPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private Fragment[] mFrags;

    public NyedFriendsPagerAdapter(FragmentManager fm, Context context, Fragment[] frags) {
        super(fm);
        mContext = context;
        mFrags = frags;
    }

    @Override
    public int getCount() {
        return mFrags == null ? 0 : mFrags.length;
    }

    @Override
    public Fragment getItem(int position) {
        return mFrags[position];
    }

    public View getTabView(int position) {
        View tabView = LayoutInflater.from(mContext).inflate(R.layout.item_tab, null);
        boolean b = position == 0;
        tabView.findViewById(R.id.point1).setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        tabView.findViewById(R.id.point2).setVisibility(b ? View.VISIBLE : View.INVISIBLE);

        TextView txt = (TextView) tabView.findViewById(R.id.title);
        b = position == 0;
        txt.setText(b ? "抢财富换现金" : "吃土豪领红包");
        // The tag is a Boolean that is true only for the first tab.
        tabView.setTag(b);

        View view = tabView.findViewById(R.id.iv_unread);
        // Position 0 reads the same counter as the type-2 own cell in NyedFriendsAdapter, and
        // other positions read the type-1 one. With no unread messages the marker is GONE rather
        // than INVISIBLE, so it takes up no space.
        if (b) view.setVisibility(HuluConfig.getUnreadMyOffiMsgCount() > 0 ? View.VISIBLE:View.GONE);
       else view.setVisibility(HuluConfig.getUnreadMyMoneyMsgCount() > 0 ? View.VISIBLE:View.GONE);

        return tabView;
    }
}
