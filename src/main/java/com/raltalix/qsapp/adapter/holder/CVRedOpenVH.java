/*
 * Shows a chat item listing who opened a red packet, with a link to the packet's details. bindData
 * turns the message extension into a list and passes it to a new ChatRedOpenAdapter. A click on
 * the detail layout builds a Bundle from the bound message and its body, then opens the red packet
 * info screen. openRedDetail relies on body and msg from the last bindData.
 */
package com.raltalix.qsapp.adapter.holder;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.ChatDetailAdapter;
import com.raltalix.qsapp.adapter.ChatRedOpenAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.utils.L;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.proto.im.custom.PIMCustomOpenRedMsg;

import java.util.Collections;
import java.util.List;

public class CVRedOpenVH extends BaseChatDetailVH {

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    private LayoutInflater mInflater;


    private ChatRedOpenAdapter redOpenAdapter;

    private PIMCustomOpenRedMsg body;

    public CVRedOpenVH(View itemView, LayoutInflater inflater,ChatDetailAdapter adapter) {
        super(itemView,adapter);
        this.mInflater = inflater;
    }

    @Override
    public void bindData(UIMessage msg) {
        super.bindData(msg);
        body = (PIMCustomOpenRedMsg) msg.body;
        // The list is reversed in place and cut to its first three entries, so [a, b, c, d, e]
        // becomes [e, d, c]. subList returns a view over the reversed list.
        List mDatas = IMMsgHelper.fromJsonStr(msg.extension);
        L.i("OpenRedVh", mDatas.toString());
        Collections.reverse(mDatas);
        if (mDatas.size() > 3) {
            mDatas = mDatas.subList(0, 3);
        }
        // A new layout manager and adapter are created on each bind. They replace whatever the
        // previous message set on this recycled view.
        LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
        mRecyclerView.setLayoutManager(manager);
        redOpenAdapter = new ChatRedOpenAdapter(mInflater);
        mRecyclerView.setAdapter(redOpenAdapter);
        redOpenAdapter.setData(mDatas);
        updateMsgStatus();
    }

    /**
     * The empty override means nothing from the base showUserInfo runs for this item.
     */
    @Override
    protected void showUserInfo(UIMessage msg) {
    }

    @Override
    public void updateFileStatus(int status) {

    }

    @OnClick(R.id.layout_see_detail)
    public void onClick(View v) {
        openRedDetail();
    }

    private void openRedDetail() {
        Bundle bundle = new Bundle();
        bundle.putInt("key_redpacket_status", 0);
        bundle.putString("key_redpacket_id", body.rid);
        bundle.putBoolean("key_im_is_group", msg.isGroup);
        bundle.putString("key_redpacket_sender_uid", String.valueOf(msg.sender));
        // The head image comes from the logged-in account's user, while the sender name comes from
        // the packet body.
        User user = Account.getUser();
        String name = body.redpacketSendUserName;
        bundle.putString("key_redpacket_sender_name", name);
        bundle.putString("key_redpacket_sender_head", user.headurl);
        bundle.putString("key_redpacket_sender_attach", body.content);
        HuluNavigator.navToRedInfo(itemView.getContext(), bundle, -1);
    }
}
