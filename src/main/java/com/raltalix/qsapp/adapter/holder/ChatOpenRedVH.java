/*
 * Shows the notice that someone opened a red packet, and opens the packet details on tap. bindData
 * caches the packet body and builds the line from who opened it and who sent it, using "你" for the
 * current user. seeRedPacketInfo reads that cached body, so it relies on bindData having run
 * first.
 */
package com.raltalix.qsapp.adapter.holder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.sankuai.xm.proto.im.custom.PIMCustomOpenRedMsg;

/***
 * 展示红包领取
 *
 */
public class ChatOpenRedVH extends BaseChatVH {


    private PIMCustomOpenRedMsg body;

    public ChatOpenRedVH(View itemView, ChatAdapter adapter) {
        super(itemView, adapter);
    }

    @BindView(R.id.content_view)
    TextView contentView;


    @Override
    public void bindData(UIMessage msg) {
        super.bindData(msg);
        body = (PIMCustomOpenRedMsg) msg.body;
        String nickName;
        // Names longer than six characters are cut to six plus "..."; for example, a
        // nine-character name shows its first six characters then "...". The sender name below
        // follows the same rule.
        if (body.redpacketOpenId == mUid)
            nickName = "你";
        else
            nickName = body.redpacketOpenUserName.length() > 6 ? body.redpacketOpenUserName.substring(0, 6) + "..." : body.redpacketOpenUserName;
        String content = nickName + "领取了";
        if (body.redpacketSendId == mUid)
            content += "你";
        else {
            nickName = body.redpacketSendUserName.length() > 6 ? body.redpacketSendUserName.substring(0, 6) + "..." : body.redpacketSendUserName;
            content += nickName;
        }
        content += "的";
        contentView.setText(content);
    }


    @Override
    public void updateFileStatus(int status) {

    }

    @OnClick(R.id.content_layout)
    public void seeRedPacketInfo(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("key_redpacket_id", body.rid);
        bundle.putBoolean("key_im_is_group", msg.isGroup);
        // The group id is added only for group chats; the sender uid is always included.
        if (isGroup)
            bundle.putString("key_redpacket_sender_gid", String.valueOf(msg.chatId));
        bundle.putString("key_redpacket_sender_uid", String.valueOf(body.redpacketSendId));
        HuluNavigator.navToOpenRed(v.getContext(), bundle, -1);
    }
}
