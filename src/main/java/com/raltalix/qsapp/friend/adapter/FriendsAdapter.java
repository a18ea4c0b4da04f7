/*
 * Feeds a RecyclerView with rows that can show either Friend or MyGroup items: a name, an avatar
 * and, for groups, a member count. Rows come from BaseAdapter2's data list, and onBindViewHolder
 * passes each item and its position to the holder. When built with showSelectView, each row shows
 * a check icon whose state lives in the item's isselected flag. A click toggles that flag only if
 * the registered listener returns true.
 */
package com.raltalix.qsapp.friend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.utils.ImageLoader;

public class FriendsAdapter<T> extends BaseAdapter2<FriendsAdapter.FriendViewHolder, T> {
    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener mListener;
    /**
     * Fixed at construction; decides both whether the check icon is visible and whether selection
     * changes are recorded.
     */
    private boolean mShowSelectView;

    public FriendsAdapter(Context context, boolean showSelectView) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mShowSelectView = showSelectView;
    }

    public OnItemClickListener getListener() {
        return this.mListener;
    }

    public void setListener(OnItemClickListener<T> listener) {
        this.mListener = listener;
    }

    /**
     * The list is emptied in place rather than replaced, and the view is told to redraw even when
     * no list exists.
     */
    public void clearData() {
        if (this.dataList != null) {
            this.dataList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FriendViewHolder(this.mInflater.inflate(R.layout.item_friend, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(FriendViewHolder friendViewHolder, int i) {
        friendViewHolder.bindData(getData(i), i);
    }

    /**
     * Inner class, so each holder reads the adapter's context, listener and showSelectView flag.
     */
    class FriendViewHolder<HT> extends RecyclerView.ViewHolder {
        @BindView(R.id.adapter_list_index_tv_body)
        TextView mAdapterListIndexTvBody;
        private HT mData;
        @BindView(R.id.image)
        ImageView mImage;
        /**
         * Position captured at bind time and passed to the listener on click.
         */
        private int mPosition;
        @BindView(R.id.tel_img)
        ImageView mTelImg;
        @BindView(R.id.tv_group_size)
        TextView mTvGroupSize;

        public FriendViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            if (FriendsAdapter.this.mShowSelectView) {
                this.mTelImg.setVisibility(View.VISIBLE);
            } else {
                this.mTelImg.setVisibility(View.GONE);
            }
        }

        public void bindData(HT data, int position) {
            this.mData = data;
            this.mPosition = position;
            // Items of any other type leave the row's views as they were last bound.
            if (this.mData instanceof Friend) {
                Friend friend = (Friend) this.mData;
                this.mAdapterListIndexTvBody.setText(friend.getDisplayName());
                ImageLoader.loadAvatar(FriendsAdapter.this.mContext, friend.getHeadurl(), this.mImage);
                this.mTvGroupSize.setVisibility(View.GONE);
                updateSelectState(friend.isselected);
            } else if (this.mData instanceof MyGroup) {
                MyGroup group = (MyGroup) this.mData;
                this.mAdapterListIndexTvBody.setText(group.getName());
                ImageLoader.loadAvatar(FriendsAdapter.this.mContext, group.getGheadurl(), this.mImage);
                // For example, a group with groupsize 12 shows "(12)" beside its name.
                this.mTvGroupSize.setText("(" + group.groupsize + ")");
                this.mTvGroupSize.setVisibility(View.VISIBLE);
                updateSelectState(group.isselected);
            }
        }

        public boolean isSelected() {
            boolean isselected = false;
            if (this.mData instanceof Friend) {
                isselected = ((Friend) this.mData).isselected;
            } else if (this.mData instanceof MyGroup) {
                isselected = ((MyGroup) this.mData).isselected;
            }
            return isselected;
        }

        /**
         * Writes into the item object itself, so the selection survives the row being recycled and
         * rebound.
         */
        public void setSelected(Boolean isselected) {
            if (this.mData instanceof Friend) {
                ((Friend) this.mData).isselected = isselected;
            } else if (this.mData instanceof MyGroup) {
                ((MyGroup) this.mData).isselected = isselected;
            }
        }

        @OnClick({R.id.root_item_friend})
        public void onClick(View view) {
            // The listener decides whether a click toggles selection. Example: for an unselected
            // friend, a listener that returns true leads to updateSelectState(true), which sets
            // isselected and shows select_true; a listener that returns false leaves both
            // unchanged.
            if (FriendsAdapter.this.mListener != null && FriendsAdapter.this.mListener.onItemClickListener(this.mPosition, this.mData)) {
                updateSelectState(!isSelected());
            }
        }

        private void updateSelectState(boolean selected) {
            // With the check icon hidden, neither the flag nor the icon changes, so bindData and
            // clicks have no selection effect.
            if (FriendsAdapter.this.mShowSelectView) {
                setSelected(Boolean.valueOf(selected));
                ImageView imageView = this.mTelImg;
                int i;
                if (selected) {
                    i = R.drawable.select_true;
                } else {
                    i = R.drawable.select_false;
                }
                imageView.setImageResource(i);
            }
        }
    }

    public interface OnItemClickListener<T> {
        /**
         * Return true to let the clicked row toggle its selection.
         */
        boolean onItemClickListener(int position, T item);
    }
}
