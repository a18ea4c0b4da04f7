/*
 * RecyclerView adapter for a list of NyedFriend entries. Each row shows an amount, a description
 * and a background chosen by the entry's status. Rows are inflated with the context given to the
 * constructor, and onBindViewHolder passes both the entry and its position to bindItem. A tap
 * calls the listener with that position, the entry and its status.
 */
package com.raltalix.qsapp.game.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.game.NyedFriend;

public class NyedOffiExchageAdapter extends BaseAdapter2<NyedOffiExchageAdapter.OffiViewHolder, NyedFriend> {
    private Context mContext;
    private OnItemClickListener mListener;


    public NyedOffiExchageAdapter(Context context) {
        this.mContext = context;
    }

    public OnItemClickListener getListener() {
        return mListener;
    }

    @Override
    public void onBindViewHolder(OffiViewHolder holder, int position) {
        holder.bindItem(getData(position), position);
    }

    @Override
    public OffiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OffiViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nyed_drawmoney, parent, false));
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }


    public interface OnItemClickListener {
        void onItemClickListener(int pos, NyedFriend items,int staues);
    }

    class OffiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_money)
        TextView mTvMoney;
        @BindView(R.id.tv_hint)
        TextView mTvHint;
        @BindView(R.id.rl_layout)
        RelativeLayout rlLayout;
        NyedFriend friend;
        int position;
        Drawable mDefaultBackground;

        public OffiViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Captured before any bind, so status 1 can restore the layout's own background after
            // status 0 has replaced it on a recycled holder.
            mDefaultBackground = rlLayout.getBackground();
            itemView.setOnClickListener(this);
        }

        public void bindItem(NyedFriend friend, int position) {

            this.friend = friend;
            this.position = position;
            // money is divided by 100 before display and shown with a leading minus sign.
            mTvMoney.setText("-" + (this.friend.money / 100) + "财富");
            mTvHint.setText(this.friend.desc);
            // Only statuses 1 and 0 change the row. Any other status keeps the background and
            // enabled state left by the previous binding.
            if (this.friend.status == 1) {
                rlLayout.setBackgroundDrawable(mDefaultBackground);
                itemView.setEnabled(true);
            } else if (this.friend.status == 0) {
                rlLayout.setBackgroundResource(R.drawable.ic_draw_no_money);
                // A disabled item view does not dispatch clicks, so rows with status 0 never reach
                // onClick.
                itemView.setEnabled(false);
            }
        }

        @Override
        public void onClick(View v) {
            // setListener must be called before any enabled row is tapped, because mListener is
            // used here without a check. The position passed is the one stored at bind time.
            mListener.onItemClickListener(position, friend,friend.status);
        }
    }
}
