package com.raltalix.qsapp.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.RedPacketInfo;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.utils.ImageLoader;

/**
 * Header of the red packet details list: the sender's avatar and name, the packet's words, the
 * amount I got and how many shares are opened.
 */
public class RedPacketDetailHeadView extends LinearLayout {

    private ImageView avatarView;
    private TextView nameView;
    private TextView wordsView;
    private View layoutMoney;
    private TextView moneyView;
    private TextView countView;

    public RedPacketDetailHeadView(Context context) {
        super(context);
    }

    public RedPacketDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPacketDetailHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Not attached to parent; the caller adds it as a list header.
     */
    public static RedPacketDetailHeadView newInstance(ViewGroup parent) {
        return (RedPacketDetailHeadView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.header_red_packet_detail, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (ImageView) findViewById(R.id.red_info_title_img);
        nameView = (TextView) findViewById(R.id.red_info_name);
        wordsView = (TextView) findViewById(R.id.red_info_ex);
        layoutMoney = findViewById(R.id.layout_my_money);
        moneyView = (TextView) findViewById(R.id.tv_my_money);
        countView = (TextView) findViewById(R.id.red_info_show_num);
    }

    /**
     * Reads the sender from the details screen's arguments. In a group the sender is looked up
     * among the members of the group, otherwise among friends; a remark wins over the username.
     * An unknown sender shows only the "'s red packet" suffix.
     */
    public void showSenderInfo(Bundle args) {
        String senderId = args.getString("key_redpacket_sender_uid");
        String name = "";
        String headUrl = "";
        if (args.getBoolean("key_im_is_group")) {
            MyGroupOne member = DbManager2.getInstance().getGMemberByID(args.getString("key_redpacket_sender_gid"), senderId);
            if (member != null) {
                name = TextUtils.isEmpty(member.getRemark()) ? member.getUsername() : member.getRemark();
                headUrl = member.getHeadurl();
            }
        } else {
            Friend friend = DbManager2.getInstance().getFriendByID(senderId);
            if (friend != null) {
                name = TextUtils.isEmpty(friend.getRemark()) ? friend.getUsername() : friend.getRemark();
                headUrl = friend.getHeadurl();
            }
        }
        nameView.setText(getResources().getString(R.string.red_packet_of, name == null ? "" : name));
        ImageLoader.loadAvatar(getContext(), headUrl, avatarView);
    }

    /**
     * Shows the words and, for a group packet or for its sender, "opened x/y"; a group packet
     * that is empty also shows how long that took, in its largest non-zero unit.
     */
    public void showGetInfo(boolean isMine, boolean group, RedPacketInfo info) {
        if (info == null) return;
        wordsView.setText(info.words);
        if (!group && !isMine) {
            countView.setVisibility(GONE);
            return;
        }
        String count = "已领取" + info.beopens + "/" + info.intotal + "个";
        if (group && !TextUtils.isEmpty(info.finishTime)) {
            long seconds = Long.parseLong(info.finishTime);
            long hour = seconds / 3600, minute = seconds / 60 % 60, second = seconds % 60;
            count += "," + (hour > 0 ? hour + "小时" : minute > 0 ? minute + "分钟" : second + "秒") + "领完";
        }
        countView.setText(count);
        countView.setVisibility(VISIBLE);
    }

    /**
     * money is in yuan, already formatted; it shows only when I got a share.
     */
    public void setMyMoney(boolean got, String money) {
        layoutMoney.setVisibility(got ? VISIBLE : GONE);
        moneyView.setText(money);
    }
}
