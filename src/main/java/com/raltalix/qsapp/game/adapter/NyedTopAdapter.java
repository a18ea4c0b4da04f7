/*
 * Shows one leaderboard row per NyedFriend in a RecyclerView, with the row's layout chosen by
 * mType (1, 2 or 3) and mIndex (0 or 1). onBindViewHolder passes the item and its adapter position
 * to NyedTopViewHolder.bind, which stores both, runs the matching style method and then sets the
 * friend button and avatar. Each style method first calls bindRankBadge for the top-three medals,
 * then uses applyHighlight to paint the leading number gold and bold italic. Taps on the friend
 * button go to the optional NyedTopAdapterCallback, and taps on the avatar open
 * UserProfileActivity.
 */
package com.raltalix.qsapp.game.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.ucenter.UserProfileActivity;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.TimeUtils;
import com.raltalix.qsapp.view.RoundImageView;

/**
 * 排行榜公共适配器
 */
public class NyedTopAdapter extends BaseAdapter2<NyedTopAdapter.NyedTopViewHolder, NyedFriend> {
    private int mType;  //  1为财富，2为被领取，3为积分
    /**
     * Read by the style methods: 0 and 1 pick between two text layouts, and any other value leaves
     * the text views as they were last set.
     */
    private int mIndex;  //全部位置
    /**
     * May stay null; onClick checks for that before calling it.
     */
    private NyedTopAdapterCallback mCallback;

    public NyedTopAdapter(int type, int indext) {
        this.mType = type;
        this.mIndex = indext;
    }

    public NyedTopAdapterCallback getCallback() {
        return mCallback;
    }

    @Override
    public void onBindViewHolder(NyedTopViewHolder holder, int position) {
        // The position is passed along because bindRankBadge needs it to choose the medal for rows
        // 0, 1 and 2.
        holder.bind(getData(position), position);
    }

    @Override
    public NyedTopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NyedTopViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_scoretop, null));
    }

    public void setCallback(NyedTopAdapterCallback callback) {
        this.mCallback = callback;
    }

    public interface NyedTopAdapterCallback {
        /**
         * type is derived in onClick: 1 when the adapter's mType is 2, otherwise 2.
         */
        void onOperateFriend(NyedFriend friend, int type);
    }

    /**
     * 排行榜条目
     */
    class NyedTopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.ll_layout)
        RelativeLayout mLlLayout;

        @BindView(R.id.avatar)
        RoundImageView mAvatar;

        @BindView(R.id.tv_money)
        TextView mTvMoney;

        @BindView(R.id.tv_text)
        TextView mTvText;

        @BindView(R.id.iv_img)
        ImageView image1;
        @BindView(R.id.iv_image)
        ImageView image2;
        @BindView(R.id.ll_lay)
        View llLay;

        @BindView(R.id.tv_rank)
        TextView tvName;
        @BindView(R.id.line2)
        View line;
        @BindView(R.id.tv_add_friend)
        TextView mAddFriend;
        @BindView(R.id.iv_image_bg)
        ImageView ivImageBg;
        /**
         * Set by bind before any style method runs; every style method and onClick read the friend
         * and position from these fields.
         */
        private NyedFriend mFriend;
        int position;
        /**
         * Only bindScoreStyle writes totalLength and trim; the other style methods use locals with
         * the same names.
         */
        private int totalLength;
        private int length;
        private String trim;


        /**
         * The avatar and the friend button share this holder as their click listener, and onClick
         * tells them apart by view id.
         */
        public NyedTopViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mAvatar.setOnClickListener(this);
            mAddFriend.setOnClickListener(this);

        }


        private void bindTakenStyle() {
            bindRankBadge();
            // With mIndex 0 the large text shows the amount, and with mIndex 1 it shows the total.
            if (mIndex == 0) {
                mTvText.setVisibility(View.VISIBLE);
                tvName.setText(mFriend.getUsername());
                ivImageBg.setImageResource(R.drawable.ic_rich_bg);
                // The amount's digit count sets the highlight end, so only the number is styled,
                // not the trailing unit. For example, an amount of 150 gives "150元" and span 0..3.
                int amountLength = String.valueOf(mFriend.getAmount()).length();
                mTvMoney.setText(mFriend.getAmount() + "元");
                mTvMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                SpannableStringBuilder amountSpan = applyHighlight(0, amountLength, mTvMoney.getText().toString().trim());
                mTvMoney.setText(amountSpan);
                int totalLength = String.valueOf(mFriend.getTotal()).length();
                mTvText.setText("累计被领走了" + mFriend.getTotal() + "元");
                mTvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                // The six-character prefix puts the number at index 6. For example, a total of 25
                // gives "累计被领走了25元" and span 6..8. trim removes nothing here, because the text has
                // no outer spaces, so the indices still line up.
                SpannableStringBuilder totalSpan = applyHighlight(6, 6 + totalLength, mTvText.getText().toString().trim());
                mTvText.setText(totalSpan);


            } else if (mIndex == 1) {
                mTvText.setVisibility(View.VISIBLE);
                tvName.setText(mFriend.getUsername());
                ivImageBg.setImageResource(R.drawable.ic_rich_bg);
                int totalLength = String.valueOf(mFriend.getTotal()).length();
                mTvMoney.setText(mFriend.getTotal() + "元");
                mTvMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                SpannableStringBuilder totalSpan = applyHighlight(0, totalLength, mTvMoney.getText().toString().trim());
                mTvMoney.setText(totalSpan);
                // Sets the small text colour explicitly, because recycled holders keep the colour
                // that an earlier style method gave them.
                mTvText.setTextColor(Color.argb(255, 0, 0, 0));
                mTvText.setText("累计被领取了" + mFriend.getTotal() + "元");
                mTvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                // The prefix "累计被领取了" is also six characters long, so the same 6..6+totalLength
                // span covers the number.
                SpannableStringBuilder not_spend = applyHighlight(6, 6 + totalLength,
                        mTvText.getText().toString().trim());
                mTvText.setText(not_spend);

            }
        }

        private void bindWealthStyle() {
            bindRankBadge();
            // Computed before the branch because only the mIndex 0 case uses it, to offset past
            // the four-character prefix "累计财富".
            int totalLength = String.valueOf(mFriend.getTotal()).length();
            if (mIndex == 0) {
                ivImageBg.setImageResource(R.drawable.ic_offi_bg);
                mTvText.setVisibility(View.VISIBLE);
                tvName.setText(mFriend.getUsername());
                String str = String.valueOf(mFriend.getAmount());
                mTvMoney.setText(str);
                mTvMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                SpannableStringBuilder spannableString = applyHighlight(0, str.length(), mTvMoney.getText().toString().trim());
                mTvMoney.setText(spannableString);
                mTvText.setTextColor(Color.argb(255, 77, 77, 77));
                mTvText.setText("累计财富" + mFriend.getTotal());
                // For example, a total of 880 gives "累计财富880" and span 4..7, which highlights the
                // whole number.
                SpannableStringBuilder spannableSt = applyHighlight(4, 4 + totalLength, mTvText.getText().toString().trim());
                mTvText.setText(spannableSt);
                mTvText.setVisibility(View.VISIBLE);
            } else if (mIndex == 1) {
                ivImageBg.setImageResource(R.drawable.ic_offi_bg);
                tvName.setText(mFriend.getUsername());
                String str = String.valueOf(mFriend.getTotal());
                mTvMoney.setText(str);
                mTvMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                SpannableStringBuilder spannableString = applyHighlight(0, str.length(), mTvMoney.getText().toString().trim());
                mTvMoney.setText(spannableString);
                // In this layout the number in mTvMoney is the total, so the second line is
                // hidden.
                mTvText.setVisibility(View.GONE);
            }
        }

        /**
         * Always shows the score line and an elapsed-time line, and does not depend on mIndex.
         */
        private void bindScoreStyle() {
            bindRankBadge();
            mTvText.setVisibility(View.VISIBLE);
            ivImageBg.setImageResource(R.drawable.ic_score_bg);
            tvName.setText(mFriend.getUsername());
            mTvMoney.setText(mFriend.total + "分");
            // The single-argument setTextSize uses sp units, so this matches the explicit 20sp in
            // the other style methods.
            mTvMoney.setTextSize(20);
            // Converts milliseconds to seconds so the result can be subtracted from mFriend.time
            // as a seconds value. TimeUtils.showTime then formats the difference.
            long nowTime = System.currentTimeMillis() / 1000;
            String str = TimeUtils.showTime(nowTime - mFriend.time);
            mTvText.setText(str);
            mTvText.setTextColor(Color.argb(255, 0, 0, 0));
            // For example, a score of 42 gives "42分" and span 0..2, so the unit stays unstyled.
            totalLength = String.valueOf(mFriend.total).length();
            trim = mTvMoney.getText().toString().trim();
            SpannableStringBuilder spannableString = applyHighlight(0, totalLength, trim);
            mTvMoney.setText(spannableString);

        }

        /**
         * start and end are char indices into str with 0 <= start <= end <= length. Values outside
         * that range make setSpan throw.
         */
        public SpannableStringBuilder applyHighlight(int start, int end, String str) {
            //指定区间设为粗斜体和金色
            SpannableStringBuilder builder = new SpannableStringBuilder(str);
            // The EXCLUSIVE_EXCLUSIVE flag keeps the style from spreading to text inserted at
            // either edge of the span.
            builder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 188, 0)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }

        public void bind(NyedFriend data, int position) {
            mFriend = data;
            this.position = position;
            // Any mType other than 1, 2 or 3 skips row styling, but the friend button and the
            // avatar below are still bound.
            switch (mType) {
                case 1:
                    bindWealthStyle();
                    break;
                case 2:
                    bindTakenStyle();
                    break;
                case 3:
                    bindScoreStyle();
                    break;
            }
            // Friends get the icon background with no label, and non-friends get the "加好友" label
            // on the add-friend shape. Both branches set text and background, so a recycled row
            // never keeps the previous item's state.
            if (mFriend.isFriend()) {
                mAddFriend.setText("");
                mAddFriend.setBackgroundResource(R.drawable.ic_top_eat);
            } else {
                mAddFriend.setText("加好友");
                mAddFriend.setBackgroundResource(R.drawable.shape_add_friend);
            }

            ImageLoader.loadAvatar(mAvatar.getContext(), mFriend.getHeadurl(), mAvatar);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_add_friend:
                    if (null != NyedTopAdapter.this.mCallback) {
                        // Nothing happens on this tap when no callback has been set.
                        NyedTopAdapter.this.mCallback.onOperateFriend(mFriend, (2 == mType) ? 1 : 2);
                    }
                    break;
                case R.id.avatar:
                    // Opens the tapped user's profile, passing their uid as the "uid" extra.
                    Intent intent = new Intent(v.getContext(), UserProfileActivity.class);
                    intent.putExtra("uid", mFriend.getUid());
                    v.getContext().startActivity(intent);
                    break;
            }


        }

        public void bindRankBadge() {
            // Positions 0, 1 and 2 get their own medal pair. Any other position gets the generic
            // image, and its line and second icon are hidden.
            if (position < 3) {
                llLay.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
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
                // Rows at position 3 and below take this branch, which hides views that a recycled
                // top-three row may have left visible.
                image1.setImageResource(R.drawable.ic_top_other);
                line.setVisibility(View.GONE);
                image2.setVisibility(View.GONE);
            }
        }
    }
}
