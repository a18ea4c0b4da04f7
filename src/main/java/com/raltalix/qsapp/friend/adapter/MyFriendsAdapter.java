/*
 * Friend adapter on BaseAdapter2 with a bare view holder; clearDatas empties the backing list in
 * place.
 */
package com.raltalix.qsapp.friend.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.model.friends.Friend;

public class MyFriendsAdapter extends BaseAdapter2<MyFriendsAdapter.MyFriendViewHolder, Friend> {
    @Override
    public MyFriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(MyFriendViewHolder viewHolder, int position) {

    }

    /**
     * Unlike FriendsAdapter.clearData, nothing happens, not even a redraw, when there is no list.
     */
    public void clearDatas() {
        if (dataList != null) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Holds only the row view; it has no fields of its own.
     */
    class MyFriendViewHolder extends RecyclerView.ViewHolder {

        public MyFriendViewHolder(View itemView) {
            super(itemView);
        }
    }
}
