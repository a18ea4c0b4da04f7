/*
 * Shows a ranked list of NyedFriend entries in item_recharge rows with avatar, user name and an
 * amount to two decimals. Each bind passes getData(position) and the position to the holder. The
 * holder keeps that friend so a row tap can hand it to the listener installed with setListener.
 * Only the first three positions show the rank label, medal images, divider and extra layout.
 */
package com.raltalix.qsapp.game.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.view.RoundImageView;

import java.text.DecimalFormat;

@Deprecated
public class NyedRecharAdapter extends BaseAdapter2<NyedRecharAdapter.ScoreViewHolder, NyedFriend> {
    @Override
    public void onBindViewHolder(ScoreViewHolder holder, int position) {
        holder.bindItem(getData(position), position);
    }

    @Override
    public ScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge, parent, false));
    }

    /**
     * Read on each tap, not at bind time, so a change reaches rows already shown; while null, taps
     * do nothing.
     */
    private OnItemClickListener mListener;

    public OnItemClickListener getListener() {
        return mListener;
    }

    public void setListener(OnItemClickListener mListener) {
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
        @BindView(R.id.tv_rank)
        TextView tvRank;
        @BindView(R.id.line2)
        View line;
        @BindView(R.id.iv_image1)
        ImageView image1;
        @BindView(R.id.iv_image2)
        ImageView image2;
        @BindView(R.id.ll_layout)
        LinearLayout layout;
        @BindView(R.id.from)
        TextView from;
        @BindView(R.id.ll_lay)
        View llLay;
        String userId;
        private NyedFriend mFriend;


        public ScoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Reads the current account's uid once per holder; Account.getUser() must return a
            // user by the time rows are created.
            userId = Account.getUser().uid;
            itemView.setOnClickListener(this);

        }

        public void bindItem(NyedFriend friend, int position) {
            // Stored so onClick reports the friend this row currently shows, since holders are
            // reused for other positions.
            mFriend = friend;
            // Positions are zero-based: position 0 is labelled as rank 1, and position 2 is the
            // last to show the top-three extras.
            if (position < 3) {
                llLay.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                tvRank.setText("第" + (position + 1) + "名");
                if (position == 0) {
                    image1.setImageResource(R.drawable.one);
                    image2.setImageResource(R.drawable.one_icon);
                } else if (position == 1) {
                    image1.setImageResource(R.drawable.two);
                    image2.setImageResource(R.drawable.two_icon);

                } else {
                    image1.setImageResource(R.drawable.three);
                    image2.setImageResource(R.drawable.three_icon);

                }
            } else {
                // These views must be hidden again here because a recycled holder may still show
                // the top-three state from an earlier bind.
                llLay.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                image2.setVisibility(View.GONE);

            }
            ImageLoader.loadAvatar(head.getContext(), mFriend.getHeadurl(), head);
            name.setText(mFriend.getUsername());
            // Always two decimal places with at least one integer digit; for example, an amount of
            // 3.5 shows as 3.50 and 0.5 as 0.50.
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            receiveMoeny.setText(decimalFormat.format(mFriend.getAmount()));
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(mFriend);
            }
        }
    }
}
