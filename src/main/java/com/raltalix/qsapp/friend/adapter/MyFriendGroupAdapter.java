/*
 * Drives an ExpandableListView in which each non-null group has one child: a three-column grid of
 * that group's friends. setData supplies the group headers and a parallel list of friend lists,
 * both indexed by group position. Each grid is a RecyclerView with its own FriendsAdapter, built
 * on first use and cached per group position, so later calls only swap its data. Group headers
 * show an icon chosen by group id, the title with its size, and an expand arrow.
 */
package com.raltalix.qsapp.friend.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.Group;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MyFriendGroupAdapter extends BaseExpandableListAdapter {
    private List<List<Friend>> mFriends;
    private List<Group> mGroups;
    private Context mContext;
    private LayoutInflater mInflate;
    /**
     * Cache of grids by group position; slots for groups not yet shown hold null.
     */
    private ArrayList<RecyclerView> mViews = new ArrayList<>(2);
    /**
     * Handed to a grid's FriendsAdapter only when that grid is built, so set it before the first
     * child view is requested; grids already cached keep the old listener.
     */
    private FriendsAdapter.OnItemClickListener mClickListener;

    public MyFriendGroupAdapter(Context context) {
        this.mContext = context;
        this.mInflate = LayoutInflater.from(mContext);
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public List<Friend> getChild(int groupPosition, int childPosition) {
        // childPosition is ignored: a group's single child is its whole friend list.
        return this.mFriends.get(groupPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RecyclerView recyclerView = null;
        // Reuses the cached grid for this group instead of convertView, so a group's grid is the
        // same view each time it is shown.
        if (groupPosition < mViews.size()) {
            recyclerView = mViews.get(groupPosition);
        }
        if (recyclerView == null) {
            recyclerView = new RecyclerView(mContext);
            // Padding is in raw pixels, while the grid spacing below is 5dp converted to pixels.
            recyclerView.setPadding(15, 15, 15, 21);
            recyclerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DisplayUtils.dip2px(mContext, 5), false));
            // Select icons are off in these grids, so clicks reach the listener without toggling
            // selection.
            FriendsAdapter<Friend> adapter = new FriendsAdapter<>(mContext, false);
            adapter.setListener(mClickListener);
            recyclerView.setAdapter(adapter);

            // one cached grid per group position; groups may be expanded in any order
            while (mViews.size() <= groupPosition) {
                mViews.add(null);
            }
            // Example: with an empty cache, expanding group 2 first pads slots 0 to 2 with null,
            // and this line then stores the grid in slot 2.
            mViews.set(groupPosition, recyclerView);
        }
        ((FriendsAdapter) recyclerView.getAdapter()).setData(getChild(groupPosition, childPosition));
        return recyclerView;
    }

    public int getChildrenCount(int groupPosition) {
        // A group contributes one child, or none if the group list is unset or the entry is null.
        return (this.mGroups == null || this.mGroups.get(groupPosition) == null) ? 0 : 1;
    }

    @Override
    public Group getGroup(int groupPosition) {
        return this.mGroups.get(groupPosition);
    }

    public int getGroupCount() {
        return this.mGroups != null ? this.mGroups.size() : 0;
    }

    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this.mInflate.inflate(R.layout.group, null);
        }
        TextView tx = (TextView) view.findViewById(R.id.group);
        ImageView iv = (ImageView) view.findViewById(R.id.image);
        ImageView ghead = (ImageView) view.findViewById(R.id.ghead);
        // Ids 0 to 3 pick one of four icons; other ids set none, so the icon stays whatever the
        // view held before.
        switch (this.mGroups.get(groupPosition).getId()) {
            case 0:
                ghead.setImageResource(R.drawable.q4);
                break;
            case 1:
                ghead.setImageResource(R.drawable.q3);
                break;
            case 2:
                ghead.setImageResource(R.drawable.q2_1);
                break;
            case 3:
                ghead.setImageResource(R.drawable.q1_1);
                break;
        }
        Group group = getGroup(groupPosition);
        // Example: title "Family" with size 5 reads "Family（5）", using full-width parentheses.
        tx.setText(group.getTitle() + "（" + group.getSize() + "）");
        iv.setVisibility(View.VISIBLE);
        if (isExpanded) {
            iv.setImageResource(R.drawable.down);
        } else {
            iv.setImageResource(R.drawable.right);
        }
        return view;
    }

    public FriendsAdapter.OnItemClickListener getClickListener() {
        return this.mClickListener;
    }

    public void setClickListener(FriendsAdapter.OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    public void setData(List<Group> groups, List<List<Friend>> friends) {
        this.mGroups = groups;
        this.mFriends = friends;
        // The lists are kept by reference, so later changes to them show only after another
        // notify.
        notifyDataSetChanged();
    }

}
