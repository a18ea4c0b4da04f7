/*
 * Lists NyedFriend records in item_friend_eat rows. Type 2 records are drawn from the signed-in
 * user's side, with the account avatar and no thumbnail; other types show the friend's name,
 * avatar and thumbnail. Each bind builds the message with the amount highlighted. Taps on the
 * avatar open UserProfileActivity for the record's uid, and taps on the thumbnail open
 * GameVideoActivity with the record.
 */
package com.raltalix.qsapp.game.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.GameVideoActivity;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.ucenter.UserProfileActivity;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.view.RoundImageView;

@Deprecated
public class NyedRecordsAdapter extends BaseAdapter2<NyedRecordsAdapter.RecordViewHolder, NyedFriend> {


    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        holder.bindItem(getData(position));
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_eat, parent, false));
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_head)
        RoundImageView mIvHead;
        @BindView(R.id.tv_eatmoney)
        TextView mTvEatmoney;
        @BindView(R.id.tv_getmoney)
        TextView mTvGetmoney;
        @BindView(R.id.iv_thumb)
        ImageView ivThumb;

        private NyedFriend mData;
        /**
         * Highlight color for the amount, read once per holder from R.color.get_money rather than
         * on every bind.
         */
        private int mColor;

        public RecordViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            Context context = itemView.getContext();
            mColor = context.getResources().getColor(R.color.get_money);
        }

        public void bindItem(NyedFriend fiend) {
            mData = fiend;
            String msg = null;
            if (fiend.getIsEatoffi()) {
                msg = "官方红包";
            } else {
                msg = "元土豪红包";
            }
            SpannableString spanString = null;
            // score is the exact text placed inside the message, so in both branches its length
            // gives the width of the highlighted span.
            String score = String.valueOf(fiend.getDisplayRp_Amount());
            if (fiend.type == 2) {
                SpannableString spString = new SpannableString("我领了" + score + msg);
                // The fixed prefix is three characters, so the span covers [3, 3 + score length);
                // for score "12" it colors characters 3 and 4.
                spString.setSpan(new ForegroundColorSpan(mColor), 3, score.length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanString = spString;
                ImageLoader.loadAvatar(mIvHead.getContext(), Account.getUser().headurl, mIvHead);
                mTvGetmoney.setText("在" + fiend.getDisplayName() + "家得到了" + fiend.score + "分");
                ivThumb.setVisibility(View.GONE);
            } else {
                SpannableString spString = new SpannableString(fiend.getDisplayName() + "领了" + score + msg);
                // The amount is located from the end because the display name's length varies. For
                // a 3-character name, score "12" and a 4-character msg, the text has 11 characters
                // and start = 11 − 2 − 4 = 5.
                int start = spString.length() - score.length() - msg.length();
                spString.setSpan(new ForegroundColorSpan(mColor), start, score.length() + start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanString = spString;
                ImageLoader.loadAvatar(mIvHead.getContext(), fiend.getHeadurl(), mIvHead);
                // This must be set visible explicitly because a recycled holder may have hidden it
                // while showing a type 2 record.
                ivThumb.setVisibility(View.VISIBLE);
                ImageLoader.loadthumb(ivThumb.getContext(), fiend.thumburl, ivThumb);
                mTvGetmoney.setText("在我家得到了" + fiend.score + "分");
            }
            mTvEatmoney.setText(spanString);
        }

        @OnClick({R.id.iv_head, R.id.iv_thumb})
        public void onClick(View view) {
            // Both cases cast the item view's context to Activity, so this holder needs an
            // Activity context; mData is whatever bindItem last stored.
            switch (view.getId()) {
                case R.id.iv_head:
                    Context context = itemView.getContext();
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.putExtra("uid", mData.getUid());
                    ((Activity) itemView.getContext()).startActivity(intent);
                    break;
                case R.id.iv_thumb:
                    GameVideoActivity.starGameVideoActivity(((Activity) itemView.getContext()), mData, 1);
                    break;
            }
        }
    }
}
