/*
 * RecyclerView adapter for a feed of NyedFriend score and reward events. The type field of each
 * record selects one of five layouts inside the same item_scoretop row. onBindViewHolder passes
 * the record to bindFriend, which stores it and then calls bindFriendType. bindFriendType sets
 * visibility, images, texts, a coloured amount and the elapsed time. Taps on the thumbnail or
 * avatar reach onClick, which calls onWatchVideo or onViewProfile on the listener given to
 * setListener.
 */
package com.raltalix.qsapp.game.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.TimeUtils;
import com.raltalix.qsapp.view.RoundImageView;

public class NyedOffiAdapter extends BaseAdapter2<NyedOffiAdapter.OffiViewHolder, NyedFriend> {

    private OnItemClickListener mListener;

    public OnItemClickListener getListener() {
        return mListener;
    }

    @Override
    public void onBindViewHolder(OffiViewHolder holder, int position) {
        holder.bindFriend(getData(position));
    }

    @Override
    public OffiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OffiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scoretop, null));
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * The callback receives a uid for profile taps and the whole record for thumbnail taps.
     */
    public interface OnItemClickListener {
        void onViewProfile(String uid);

        void onWatchVideo(NyedFriend friend);
    }

    class OffiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.ll_lay)
        LinearLayout mLlLay;
        @BindView(R.id.avatar)
        RoundImageView mAvatar;
        @BindView(R.id.iv_image)
        ImageView mIvImage2;
        @BindView(R.id.tv_money)
        TextView mTvMoney;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.ll_layout)
        RelativeLayout mLlLayout;
        @BindView(R.id.line2)
        View mLine2;
        @BindView(R.id.tv_text)
        TextView mTvText;
        @BindView(R.id.game_invi)
        ImageView gameInvi;
        @BindView(R.id.game_share_sucess)
        ImageView gameShareSucess;
        @BindView(R.id.rl_layout)
        RelativeLayout rlLayout;
        @BindView(R.id.iv_thumb)
        ImageView ivThumb;
        @BindView(R.id.tv_add_friend)
        TextView tvAddFriend;

        private SpannableStringBuilder spann;

        private NyedFriend mFriend;
        /**
         * Read once when the holder is created. Types 2 to 5 show this user's avatar, and for
         * those types an avatar tap opens this user's profile.
         */
        User user = Account.getUser();


        public OffiViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Taps on the whole row also reach onClick, which acts only on the thumbnail and
            // avatar ids.
            itemView.setOnClickListener(this);
        }

        /**
         * Every case sets the visibility of the same row parts again, because holders are recycled
         * and a row may last have shown a different type. A type outside 1 to 5 changes nothing,
         * so the row keeps whatever the previous binding set.
         */
        private String bindFriendType(NyedFriend mFriend) {

            // The number of characters in the printed amount, used as the length of the coloured
            // span. For example, an amount that prints as "120" gives 3.
            int money = String.valueOf(mFriend.getRp_amount()).length();
            switch (mFriend.type) {
                // Type 1 shows the thumbnail block and the friend's own avatar. Its money line
                // starts with the friend's nickname, not a fixed prefix.
                case 1:
                    mLlLay.setVisibility(View.GONE);
                    tvAddFriend.setVisibility(View.GONE);
                    rlLayout.setVisibility(View.VISIBLE);
                    ImageLoader.loadthumb(ivThumb.getContext(), mFriend.thumburl, ivThumb);
                    ImageLoader.loadAvatar(mAvatar.getContext(), mFriend.getHeadurl(), mAvatar);
                    gameInvi.setVisibility(View.GONE);
                    gameShareSucess.setVisibility(View.GONE);
                    mTvText.setVisibility(View.VISIBLE);
                    mTvText.setText("在我家得到了" + mFriend.getScore() + "分");
                    mTvMoney.setText(mFriend.nickName + " 获得官方财富" + mFriend.getRp_amount());

                    // The text is read back from the view and trimmed, and the span offsets are
                    // applied to that string.
                    String a = mTvMoney.getText().toString().trim();
                    // The amount starts after the nickname plus seven characters: a space and six
                    // Chinese characters. For the nickname "Ann" and an amount of 25, start is
                    // 3+7=10 and end is 10+2=12.
                    spann = colorText(mFriend.nickName.length() + 7, mFriend.nickName.length() + 7 + money, a);
                    mTvMoney.setText(spann);
                    bindTime(mFriend);
                    break;
                // Type 2 also shows the thumbnail block, but with the current user's avatar. The
                // friend's nickname moves into the score line.
                case 2:
                    mLlLay.setVisibility(View.GONE);
                    tvAddFriend.setVisibility(View.GONE);
                    rlLayout.setVisibility(View.VISIBLE);
                    ImageLoader.loadthumb(ivThumb.getContext(), mFriend.thumburl, ivThumb);
                    ImageLoader.loadAvatar(mAvatar.getContext(), user.headurl, mAvatar);
                    mTvText.setVisibility(View.VISIBLE);
                    mTvText.setText("在" + mFriend.nickName + "家得到了" + mFriend.getScore() + "分");
                    gameInvi.setVisibility(View.GONE);
                    gameShareSucess.setVisibility(View.GONE);

                    mTvMoney.setText("我 获得官方财富" + mFriend.getRp_amount());
                    String re = mTvMoney.getText().toString().trim();
                    // The fixed prefix before the amount is eight characters long, so colouring
                    // starts at 8. For an amount of 25 the span covers 8 to 10.
                    spann = colorText(8, 8 + money, re);
                    mTvMoney.setText(spann);
                    bindTime(mFriend);
                    break;
                // Types 3 to 5 hide the thumbnail block. They differ only in the text line and in
                // which badge is visible: none for type 3, gameInvi for type 4, gameShareSucess
                // for type 5.
                case 3:
                    mLlLay.setVisibility(View.GONE);
                    tvAddFriend.setVisibility(View.GONE);
                    rlLayout.setVisibility(View.GONE);
                    ImageLoader.loadAvatar(mAvatar.getContext(), user.headurl, mAvatar);
                    mTvText.setVisibility(View.VISIBLE);
                    mTvText.setText("恭喜你，成功加入iF");
                    gameInvi.setVisibility(View.GONE);
                    gameShareSucess.setVisibility(View.GONE);
                    mTvMoney.setText("我 获得官方财富" + mFriend.getRp_amount());
                    String noe = mTvMoney.getText().toString().trim();
                    spann = colorText(8, 8 + money, noe);
                    mTvMoney.setText(spann);
                    bindTime(mFriend);
                    break;
                case 4:
                    mLlLay.setVisibility(View.GONE);
                    tvAddFriend.setVisibility(View.GONE);
                    rlLayout.setVisibility(View.GONE);
                    ImageLoader.loadAvatar(mAvatar.getContext(), user.headurl, mAvatar);
                    mTvText.setVisibility(View.VISIBLE);
                    mTvText.setText(mFriend.nickName + "已成功加入iF");
                    mTvMoney.setText("我 获得官方财富" + mFriend.getRp_amount());
                    String aa = mTvMoney.getText().toString().trim();
                    spann = colorText(8, 8 + money, aa);
                    mTvMoney.setText(spann);
                    gameInvi.setVisibility(View.VISIBLE);
                    gameShareSucess.setVisibility(View.GONE);
                    bindTime(mFriend);
                    break;
                case 5:
                    mLlLay.setVisibility(View.GONE);
                    tvAddFriend.setVisibility(View.GONE);
                    rlLayout.setVisibility(View.GONE);
                    ImageLoader.loadAvatar(mAvatar.getContext(), user.headurl, mAvatar);
                    mTvText.setVisibility(View.VISIBLE);
                    mTvText.setText("已成功分享朋友圈");
                    // The second word of this prefix differs, but the prefix is still eight
                    // characters long, so offset 8 still marks the start of the amount.
                    mTvMoney.setText("我 获取官方财富" + mFriend.getRp_amount());
                    String aaa = mTvMoney.getText().toString().trim();
                    spann = colorText(8, 8 + money, aaa);
                    mTvMoney.setText(spann);
                    gameShareSucess.setVisibility(View.VISIBLE);
                    gameInvi.setVisibility(View.GONE);
                    bindTime(mFriend);
                    break;
                default:
                    break;
            }
            return "type =" + mFriend.type;

        }

        /**
         * Elapsed time is now in whole seconds minus t. For example, a clock of 1000500 ms gives
         * 1000, and with t = 940 the value 60 goes to TimeUtils.showTime.
         */
        private void bindTime(NyedFriend mFriend) {
            tvTime.setVisibility(View.VISIBLE);
            long current = System.currentTimeMillis() / 1000L;
            String time = TimeUtils.showTime(current - mFriend.t);
            tvTime.setText(time);
        }

        /**
         * Wraps the string and colours the characters from start up to, but not including, end
         * with a fully opaque colour. setSpan throws if end is past the text length.
         */
        public SpannableStringBuilder colorText(int start, int end, String a) {
            SpannableStringBuilder s = new SpannableStringBuilder(a);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.argb(255, 251, 86, 89));
            s.setSpan(span, start, end, 33);
            return s;
        }

        /**
         * The record is stored first because onClick later reads mFriend to choose the callback
         * and the uid.
         */
        public void bindFriend(NyedFriend friend) {
            this.mFriend = friend;
            bindFriendType(mFriend);
        }

        @Override
        @Optional
        @OnClick({R.id.iv_thumb, R.id.avatar})
        public void onClick(View v) {
            switch (v.getId()) {
                // A thumbnail tap passes the whole bound record to onWatchVideo. With no listener
                // set, nothing happens.
                case R.id.iv_thumb:
                    if (mListener != null) {
                        mListener.onWatchVideo(mFriend);
                    }
                    break;
                case R.id.avatar:
                    if (mListener != null) {
                        // This matches the avatar that bindFriendType shows. Only type 1 shows the
                        // friend's avatar, so only type 1 opens the friend's uid. Every other type
                        // opens the current user's uid.
                        if (mFriend.type == 1) {
                            mListener.onViewProfile(mFriend.uid);
                        } else {
                            mListener.onViewProfile(user.uid);
                        }

                    }
                    break;
            }
        }

    }
}
