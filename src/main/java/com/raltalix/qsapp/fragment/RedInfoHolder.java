/*
 * Row holder for one red-packet receiver: it binds its views through Butter Knife and fills them
 * from a `RedPacketReceiverInfo`.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.RedPacketReceiverInfo;
import com.raltalix.qsapp.utils.ArithUtils;
import com.raltalix.qsapp.utils.ImageLoader;

class RedInfoHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.avatar_view)
    ImageView avatarView;

    @BindView(R.id.tv_name)
    TextView nameView;

    @BindView(R.id.tv_time)
    TextView timeView;

    @BindView(R.id.tv_red_money)
    TextView moneyView;

    @BindView(R.id.tv_the_best)
    TextView bestView;

    public RedInfoHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(RedPacketReceiverInfo sender) {
        ImageLoader.loadAvatar(avatarView.getContext(), sender.headurl, avatarView);
        nameView.setText(sender.username);
        // The raw `time` value is shown as its number, with no date formatting.
        timeView.setText(String.valueOf(sender.time));
        // `money` is in hundredths and rounded to two places; for example, 1050 becomes 10.5 and
        // shows as "10.5元".
        double money = ArithUtils.round(sender.money * 0.01, 2);
        moneyView.setText(String.valueOf(money) + "元");
        // Both branches set visibility, so a recycled holder never keeps a stale best-luck tag.
        // `INVISIBLE` keeps the tag's space, so row layout stays the same.
        if (sender.isTheBest) {
            bestView.setVisibility(View.VISIBLE);
        } else {
            bestView.setVisibility(View.INVISIBLE);
        }

    }
}
