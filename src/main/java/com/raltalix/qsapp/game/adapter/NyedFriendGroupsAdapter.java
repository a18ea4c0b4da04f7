/*
 * Two-level list adapter in which each row is a titled group, a pair of a title and a friend list,
 * shown as a heading above a nested three-column grid. onCreateViewHolder inflates the group row,
 * and the holder builds its grid, spacing decoration and a type-0 NyedFriendsAdapter once.
 * onBindViewHolder then only swaps the title and the nested adapter's data. The click listener
 * held here is copied into each nested adapter when its holder is created. For taps to reach a
 * listener, setListener must therefore be called before the list creates rows.
 */
package com.raltalix.qsapp.game.adapter;

import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.List;

@Deprecated
public class NyedFriendGroupsAdapter extends BaseAdapter2<NyedFriendGroupsAdapter.GroupItemHolder, Pair<String, List<NyedFriend>>> {
    private NyedFriendsAdapter.OnItemClickListener mListener;

    public NyedFriendsAdapter.OnItemClickListener getListener() {
        return mListener;
    }

    @Override
    public void onBindViewHolder(GroupItemHolder holder, int position) {
        holder.bindGroup(getData(position));
    }

    @Override
    public GroupItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_general, parent, false);
        return new GroupItemHolder(v);
    }

    public void setListener(NyedFriendsAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    class GroupItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.rv_items)
        RecyclerView mRvItems;
        private NyedFriendsAdapter mAdapter;

        public GroupItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 3);
            mRvItems.setLayoutManager(layoutManager);
            // 10 dp, converted to pixels for the device's density, is used as the spacing between
            // grid cells.
            int dip2px = DisplayUtils.dip2px(itemView.getContext(), 10);
            mRvItems.addItemDecoration(new GridSpacingItemDecoration(3, dip2px, true));
            // Type 0 matches neither special branch of NyedFriendsAdapter, so every friend here,
            // including the current user, shows a name and a '￥'-prefixed value with no '元'
            // suffix.
            mAdapter = new NyedFriendsAdapter(0);
            // Copies the listener's current value. A later setListener call does not reach holders
            // that already exist.
            mAdapter.setListener(mListener);
            mRvItems.setAdapter(mAdapter);
        }

        public void bindGroup(Pair<String, List<NyedFriend>> data) {
            mTvTitle.setText(data.first);
            // A recycled row reuses the holder's adapter and only replaces the friend list,
            // without repeating the grid setup.
            mAdapter.setData(data.second);
        }
    }
}
