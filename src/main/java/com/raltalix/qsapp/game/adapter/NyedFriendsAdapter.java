/*
 * Grid adapter that shows one friend per cell with an avatar, a name, a money figure and a start
 * or waiting state, and reports taps together with the friend's minute count and the adapter's
 * type. Each holder caches the signed-in user's uid when it is created. bindItem compares that uid
 * with the row's uid and picks one of three layouts: the user's own cell for type 1, the user's
 * own cell for type 2, or a general cell used for everyone else and for any other type. The own
 * cells show fixed labels, a drawable background and an unread marker driven by HuluConfig
 * counters. The general cell shows the friend's name and a formatted value, and then, depending on
 * allowEat, either the start icon or a waiting overlay with the minutes left.
 */
package com.raltalix.qsapp.game.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.utils.ImageLoader;

public class NyedFriendsAdapter extends BaseAdapter2<NyedFriendsAdapter.FriendItemHolder, NyedFriend> {
    private OnItemClickListener mListener;
    /**
     * Values 1 and 2 select the own-cell layouts and the value format. Any other value gets only
     * the general layout.
     */
    private int mType;

    public NyedFriendsAdapter(int type) {
        mType = type;
    }


    public interface OnItemClickListener {
        /**
         * minute is the tapped friend's minute field, and type repeats the adapter's type, so one
         * listener can tell adapters of different types apart.
         */
        void onItemClick(NyedFriend friend, int minute, int type);
    }

    public OnItemClickListener getListener() {
        return mListener;
    }

    @Override
    public void onBindViewHolder(FriendItemHolder holder, int position) {
        holder.bindItem(getData(position));
    }

    @Override
    public FriendItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_info, parent, false);
        return new FriendItemHolder(v);
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    class FriendItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.avatar_view)
        ImageView mAvatarView;
        @BindView(R.id.name_view)
        TextView mNameView;
        @BindView(R.id.rl_wait_come)
        View mWait;
        @BindView(R.id.tv_money)
        TextView mTvMoney;
        @BindView(R.id.eat_start)
        ImageView eatStart;
        @BindView(R.id.tv_overplus)
        TextView tOverPlus;
        @BindView(R.id.rl_layout)
        RelativeLayout rlLayout;
        @BindView(R.id.iv_unread)
        View mIvUnread;

        private NyedFriend mFriend;
        private NyedData nyedData;
        private String mUid;
        private int status;

        public FriendItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The uid is read once per holder, so a holder keeps the uid that was signed in when
            // it was created.
            mUid = Account.getUser().uid;
            itemView.setOnClickListener(this);
            // Tilts the remaining-time text 30 degrees counterclockwise. This is done once here,
            // and bindItem never changes the rotation.
            tOverPlus.setRotation(-30);

        }


        public void bindItem(NyedFriend data) {
            mFriend = data;
            // TextUtils.equals treats two nulls as equal and a single null as unequal, so a
            // missing uid does not throw here.
            boolean b = TextUtils.equals(mUid, mFriend.uid);
            if (b && mType == 1) {
                // Each branch sets the visibility of mWait, eatStart and mIvUnread, so a recycled
                // holder never keeps these states from the friend it showed before.
                mWait.setVisibility(View.GONE);
                rlLayout.setBackgroundResource(R.drawable.game_item_bg);
                // A positive amount shows the avatar and the amount. Zero or less shows the
                // add_money drawable and hides the money text.
                if (mFriend.getAmount() > 0) {
                    ImageLoader.loadAvatar(mAvatarView.getContext(), mFriend.getHeadurl(),mAvatarView);
                    mNameView.setText("我是土豪");
                    mNameView.setTextColor(Color.argb(255, 255, 255, 255));
                    mNameView.setTextSize(12);
                    // The amount's string form sits between '￥' and '元'.
                    mTvMoney.setText("￥" + mFriend.getAmount()+"元");
                    mTvMoney.setTextColor(Color.argb(255, 255, 255, 255));
                    mTvMoney.setVisibility(View.VISIBLE);
                    eatStart.setVisibility(View.INVISIBLE);
                } else {
                    mAvatarView.setImageResource(R.drawable.add_money);
                    mNameView.setText("变身土豪");
                    mNameView.setTextColor(Color.argb(255, 255, 255, 255));
                    mNameView.setTextSize(12);
                    mTvMoney.setVisibility(View.INVISIBLE);
                    eatStart.setVisibility(View.INVISIBLE);
                }
                mIvUnread.setVisibility(HuluConfig.getUnreadMyMoneyMsgCount()>0 ? View.VISIBLE:View.INVISIBLE);

            } else if (b && mType == 2) {
                mWait.setVisibility(View.GONE);
                rlLayout.setBackgroundResource(R.drawable.game_item_bg);
                eatStart.setVisibility(View.INVISIBLE);
                ImageLoader.loadAvatar(mAvatarView.getContext(), mFriend.getHeadurl(),mAvatarView);
                mNameView.setText("我的财富");
                mNameView.setTextSize(12);
                mNameView.setTextColor(Color.argb(255, 255, 255, 255));
                // The amount is cast to float before printing, so String.valueOf always shows a
                // decimal part: 3 prints '3.0' and 12.5 prints '12.5'.
                float fortune = (float) mFriend.getAmount();
                mTvMoney.setText(String.valueOf(fortune));
                mTvMoney.setTextColor(Color.argb(255, 255, 255, 255));
                mTvMoney.setTextSize(12);
                mTvMoney.setVisibility(View.VISIBLE);
                // The type-2 own cell checks a different unread counter from the type-1 own cell.
                mIvUnread.setVisibility(HuluConfig.getUnreadMyOffiMsgCount()>0 ? View.VISIBLE:View.INVISIBLE);

            } else {
                mIvUnread.setVisibility(View.INVISIBLE);
                rlLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                ImageLoader.loadAvatar(mAvatarView.getContext(), mFriend.getHeadurl(), mAvatarView);
                mNameView.setText(mFriend.getUsername());
                String pre = mType == 2 ? "财富" : "￥";
                // b is true here only when the type is neither 1 nor 2. In that case the user's
                // own cell shows the amount, and every other friend shows the balance.
                float fortune = b ? (float) mFriend.getAmount() : mFriend.getBalance();
                // For a value of 3.5, type 1 gives '￥3.5元', type 2 gives '财富3.5', and any other
                // type gives '￥3.5'.
                if (mType == 1) mTvMoney.setText(pre + fortune+"元");
                else mTvMoney.setText(pre + fortune);
                mNameView.setTextSize(10);
                mNameView.setTextColor(Color.parseColor("#4d4d4d"));
                mTvMoney.setVisibility(View.VISIBLE);
                mTvMoney.setTextSize(10);
                mTvMoney.setTextColor(Color.parseColor("#ff5c7b"));
                if (mFriend.allowEat()) {
                    mWait.setVisibility(View.GONE);
                    eatStart.setVisibility(View.VISIBLE);
                } else {
                    mWait.setVisibility(View.VISIBLE);
                    // Shows the friend's minute field followed by a fixed suffix.
                    tOverPlus.setText(mFriend.minute + "分钟后");
                    eatStart.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // mListener and mFriend are used without a null check, so a listener must be set and
            // the holder bound before any tap.
            mListener.onItemClick(mFriend, mFriend.minute,mType);
        }
    }
}
