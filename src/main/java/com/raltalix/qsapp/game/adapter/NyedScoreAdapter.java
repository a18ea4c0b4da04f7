/*
 * Shows a score ranking of NyedFriend entries in item_scoretop rows with avatar, user name and
 * score. Each bind passes the item and its position to the holder. The holder shows a rank label
 * and divider only for the first three positions, and it remembers the friend so a row tap can
 * report it to the listener installed with setListener.
 */
package com.raltalix.qsapp.game.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.view.RoundImageView;

@Deprecated
public class NyedScoreAdapter extends BaseAdapter2<NyedScoreAdapter.ScoreViewHolder, NyedFriend> {

    @Override
    public void onBindViewHolder(ScoreViewHolder holder, int position) {
        holder.bindItem(getData(position), position);
    }

    @Override
    public ScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scoretop, parent, false));
    }

    /**
     * Holds a NyedGameTopAdapter.OnItemClickListener, the type that setListener and getListener
     * use. It is read on each tap, so a null value makes taps do nothing.
     */
    private NyedGameTopAdapter.OnItemClickListener mListener;

    public NyedGameTopAdapter.OnItemClickListener getListener() {
        return mListener;
    }

    public void setListener(NyedGameTopAdapter.OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnItemClickListener {
        void onItemClick(NyedFriend friend);
    }

    class ScoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.avatar)
        RoundImageView head;
        @BindView(R.id.tv_receive_money)
        TextView receiveMoeny;
        @BindView(R.id.tv_name)
        TextView name;
        @BindView(R.id.tv_time)
        TextView time;
        @BindView(R.id.tv_rank)
        TextView tvRank;
        @BindView(R.id.line2)
        View line;

        String userId;
        private NyedFriend mFriend;


        public ScoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Requires a signed-in user when each holder is built, since the result of getUser()
            // is dereferenced directly.
            userId = Account.getUser().uid;
            itemView.setOnClickListener(this);

        }


        public void bindItem(NyedFriend friend, int position) {
            // Position 0 shows rank 1. From position 3 on, the rank and divider are hidden, which
            // also resets rows recycled from the top three.
            if (position < 3) {
                tvRank.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                tvRank.setText("第" + (position + 1) + "名");
            } else {
                tvRank.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            mFriend = friend;
            ImageLoader.loadAvatar(head.getContext(), mFriend.getHeadurl(), head);
            name.setText(mFriend.getUsername());
            // The score is shown through String.valueOf, with no decimal formatting, unlike the
            // amount in NyedRecharAdapter.
            receiveMoeny.setText(String.valueOf(mFriend.getScore()));

        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(mFriend);
            }
        }
    }
}
