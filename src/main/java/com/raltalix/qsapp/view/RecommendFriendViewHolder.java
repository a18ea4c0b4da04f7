/*
 * Each feed row holds its own copy of the recommendation list and an inner horizontal adapter that
 * reads it; bindData replaces the list and rebinds every card. A card remembers the friend it was
 * last bound to, so a click reports that entry even after recycling. The callback is read at click
 * time, so setCallback may come before or after binding.
 */
package com.raltalix.qsapp.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.ReCommendFriend;
import com.raltalix.qsapp.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed row of recommended users: a horizontal strip of cards, each with avatar, name, an add
 * button and a close button that drops the recommendation. Both buttons go to the callback.
 */
public class RecommendFriendViewHolder extends RecyclerView.ViewHolder {

    public interface RecommendFriendCallback {
        void addRecommendFriend(ReCommendFriend friend);

        void popRecommendFriend(ReCommendFriend friend);
    }

    /**
     * Owned by this holder; the adapter's count and bind read it directly, so it must change only
     * together with a notify call.
     */
    private final List<ReCommendFriend> mFriends = new ArrayList<>();
    private final RecyclerView.Adapter<CardHolder> mAdapter;
    private RecommendFriendCallback mCallback;

    public RecommendFriendViewHolder(View itemView) {
        super(itemView);
        RecyclerView list = (RecyclerView) itemView.findViewById(R.id.rv_recommend_friend);
        list.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // An anonymous inner adapter, so it can reach mFriends and, through the cards, mCallback.
        mAdapter = new RecyclerView.Adapter<CardHolder>() {
            @Override
            public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Inflated against parent for its layout params but not attached; RecyclerView
                // attaches it.
                return new CardHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_fc_recommend_friend_card, parent, false));
            }

            @Override
            public void onBindViewHolder(CardHolder holder, int position) {
                holder.bind(mFriends.get(position));
            }

            @Override
            public int getItemCount() {
                return mFriends.size();
            }
        };
        list.setAdapter(mAdapter);
    }

    public void setCallback(RecommendFriendCallback callback) {
        mCallback = callback;
    }

    /**
     * Shows a copy of friends; position is the row's place in the feed.
     */
    public void bindData(List<ReCommendFriend> friends, int position) {
        // Cleared and refilled rather than reassigned; a null list leaves an empty strip.
        mFriends.clear();
        if (friends != null) mFriends.addAll(friends);
        // Rebinds all cards, since any entry may have changed.
        mAdapter.notifyDataSetChanged();
    }

    private class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView avatar;
        private final TextView name;
        /**
         * Null until the first bind; clicks before then are ignored.
         */
        private ReCommendFriend friend;

        CardHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.avatar_view);
            name = (TextView) view.findViewById(R.id.name_view);
            view.findViewById(R.id.btn_add_friend).setOnClickListener(this);
            view.findViewById(R.id.btn_ignore_friend).setOnClickListener(this);
        }

        void bind(ReCommendFriend friend) {
            this.friend = friend;
            if (friend.u_info != null) {
                name.setText(friend.u_info.username);
                ImageLoader.loadAvatar(itemView.getContext(), friend.u_info.headurl, avatar);
            } else {
                name.setText("");
                ImageLoader.loadAvatar(itemView.getContext(), null, avatar);
            }
        }

        @Override
        public void onClick(View v) {
            if (mCallback == null || friend == null) return;
            if (v.getId() == R.id.btn_add_friend) {
                mCallback.addRecommendFriend(friend);
            } else {
                mCallback.popRecommendFriend(friend);
            }
        }
    }
}
