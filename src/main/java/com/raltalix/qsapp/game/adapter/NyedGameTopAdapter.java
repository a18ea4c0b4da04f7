/*
 * Deprecated RecyclerView adapter that lists NyedFriend records held by BaseAdapter2. Each row
 * shows an avatar, a name, an amount and a label that depends on whether the record is official.
 * onCreateViewHolder inflates item_receive, the holder fills its view fields through ButterKnife,
 * and onBindViewHolder passes the record at the given position to bindFriend. Row taps go to the
 * OnItemClickListener given to setListener, if one has been set.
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
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.view.RoundImageView;

@Deprecated
public class NyedGameTopAdapter extends BaseAdapter2<NyedGameTopAdapter.RechargeViewHolder, NyedFriend> {

    private OnItemClickListener mListener;

    public OnItemClickListener getListener() {
        return mListener;
    }

    @Override
    public void onBindViewHolder(RechargeViewHolder holder, int position) {
        holder.bindFriend(getData(position));
    }

    @Override
    public RechargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params and leaves attaching the row to the RecyclerView.
        return new RechargeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receive, parent, false));
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(NyedFriend friends);
    }

    class RechargeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.avatar)
        RoundImageView head;
        @BindView(R.id.tv_receive_money)
        TextView receiveMoeny;
        @BindView(R.id.tv_name)
        TextView name;
        @BindView(R.id.tv_time)
        TextView time;
        @BindView(R.id.from)
        TextView from;

        private NyedFriend mFriend;
        String userId;


        public RechargeViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated view fields; this must happen before any of them is used.
            ButterKnife.bind(this, itemView);
            User user = Account.getUser();
            userId = user.uid;
            itemView.setOnClickListener(this);
        }

        public void bindFriend(NyedFriend friend) {
            this.mFriend = friend;
            // Only getIsEatoffi decides the label text. The amount goes through String.valueOf, so
            // it appears exactly as the model's value prints.
            if (mFriend.getIsEatoffi()) {
                from.setText("元官方红包");
            } else {
                from.setText("元好友红包");
            }
            ImageLoader.loadAvatar(head.getContext(), mFriend.getHeadurl(), head);

            name.setText(mFriend.getUsername());
            receiveMoeny.setText(String.valueOf(mFriend.getRp_amount()));

        }


        @Override
        public void onClick(View v) {
            // The listener is read when the tap happens, so a listener set after holders exist
            // still receives taps. With no listener, taps are ignored. The record passed is the
            // one from the latest bindFriend.
            if (mListener != null) {
                mListener.onItemClick(mFriend);
            }
        }
    }
}
