/*
 * Shows groups of items as a vertical list of titled blocks, each holding its own three-column
 * grid. setData takes a map from title to item list and copies its keys into an array whose order,
 * from the map's iteration, sets the block order. Each view holder gets its inner grid adapter
 * from the callback when it is created. Binding then pushes that group's items into it.
 */
package com.raltalix.qsapp.friend.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.List;
import java.util.Map;

public class FriendGroupAdapter<T> extends RecyclerView.Adapter<FriendGroupAdapter.FriendGroupHolder> {

    /**
     * Spacing handed to the grid decoration of every inner grid.
     */
    private int mSpaning;
    private Context mContext;
    private LayoutInflater mInflater;
    private Map<String, List<T>> mDatas;
    private FriendGroupAdapterCallback mCallback;
    /**
     * Keys in map iteration order, so block position n shows mKeys[n]; null when the data is null
     * or empty.
     */
    private String[] mKeys;

    @Override
    public int getItemCount() {
        // Counts map entries, so the count is zero before setData and for a null map.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public void onBindViewHolder(FriendGroupHolder holder, int position) {
        // setData must have been called with a non-empty map before binding, since mKeys is read
        // here.
        String key = mKeys[position];
        holder.bindView(key, mDatas.get(key), position);
    }

    @Override
    public FriendGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FriendGroupHolder(mInflater.inflate(R.layout.item_friend_group, parent, false));
    }

    public class FriendGroupHolder<D> extends RecyclerView.ViewHolder{

        private TextView mTvTitle;
        private RecyclerView mRvItems;

        private BaseAdapter2 mAdapter;

        public FriendGroupHolder(View view){
            super(view);
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mRvItems = (RecyclerView) view.findViewById(R.id.rv_items);
            GridLayoutManager manager = new GridLayoutManager(mContext, 3);
            mRvItems.setLayoutManager(manager);
            // Each holder builds its own three-column grid and decoration once, so recycled
            // holders keep their layout.
            mRvItems.addItemDecoration(new GridSpacingItemDecoration(3, mSpaning, true));
            // Without a callback, or when it returns null, the inner grid has no adapter and
            // binding only sets the title.
            if(mCallback != null){
                mAdapter = mCallback.getFriendAdapter();
                if(mAdapter != null){
                    mRvItems.setAdapter(mAdapter);
                }
            }
        }

        /**
         * Reuses the holder's inner adapter and only replaces its data, so a recycled holder shows
         * the new group's items.
         */
        public void bindView(String title, List<D> items, int position){
            mTvTitle.setText(title);
            if(mAdapter != null){
                mAdapter.setData(items);
            }
        }

    }

    public FriendGroupAdapter(Context context, int spaning, FriendGroupAdapterCallback callback){
        mContext = context;
        mSpaning = spaning;
        mCallback = callback;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the map by reference, takes a fresh key snapshot and redraws every block.
     */
    public void setData(Map<String, List<T>> datas){
        this.mDatas = datas;
        if(this.mDatas != null && !this.mDatas.isEmpty()){
            mKeys = new String[this.mDatas.size()];
            this.mDatas.keySet().toArray(mKeys);
        }else{
            mKeys = null;
        }
        notifyDataSetChanged();
    }

    /**
     * Supplies a new inner adapter each time a block's view holder is created.
     */
    public interface FriendGroupAdapterCallback {
        public BaseAdapter2 getFriendAdapter();
    }

}
