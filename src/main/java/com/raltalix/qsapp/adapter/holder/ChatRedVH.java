/*
 * Shows a red-packet message with its text and handles taps on it. bindData stores the packet body
 * for the click handler. A tap on a one-to-one packet that the current account sent opens the
 * packet detail screen; every other tap, including any tap on a group packet, goes to
 * recordRedPacketId.
 */
package com.raltalix.qsapp.adapter.holder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.ChatAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.sankuai.xm.proto.im.custom.PIMCustomRedPacket;

import java.util.HashMap;

public class ChatRedVH extends BaseChatVH {

    public ChatRedVH(View itemView, ChatAdapter adapter) {
        super(itemView, adapter);
    }

    @BindView(R.id.content_view)
    TextView contentView;

    private PIMCustomRedPacket body;

    @Override
    public void bindData(UIMessage msg) {
        super.bindData(msg);
        body = (PIMCustomRedPacket) msg.body;
        contentView.setText(body.content);
    }


    @Override
    public void updateFileStatus(int status) {

    }

    @OnClick(R.id.content_layout)
    public void onClick(View v) {
        // The account uid is stored as a string, so it is parsed before comparing it with the
        // numeric sender; a non-numeric uid throws NumberFormatException here.
        if (!isGroup && msg.sender == Long.parseLong(Account.getUser().uid)) {
            Bundle bundle = new Bundle();
            // Status 0 and the sender name shown in the row are passed along with the packet id to
            // navToOpenRed.
            bundle.putInt("key_redpacket_status", 0);
            bundle.putString("key_redpacket_id", body.rid);
            bundle.putBoolean("key_im_is_group", msg.isGroup);
            bundle.putString("key_redpacket_sender_uid", String.valueOf(msg.sender));
            bundle.putString("key_redpacket_sender_name", showUsername);
            HuluNavigator.navToOpenRed(v.getContext(), bundle, -1);
        } else {
            recordRedPacketId(v.getContext());
        }
    }

    private void recordRedPacketId(Context context) {
        HashMap map = new HashMap();
        map.put("redpacketid", body.rid);
    }
}
