package com.raltalix.qsapp.adapter.holder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltalix.qsapp.adapter.ChatListAdapter;
import com.raltalix.qsapp.chat.ui.entity.UIChatlistInfo;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.sankuai.xm.im.IMVideoInfo;

/**
 * Base of the chat list rows. Binds its views in the constructor, fills the chat's name and avatar
 * (topName, topAvatar) and the unread count before the row's own onBindData runs, and opens the
 * chat when the row is tapped.
 */
public abstract class ChatListBaseVH extends BaseChatListVH implements View.OnClickListener {
    protected ChatListAdapter mChatListAdapter;
    protected UIChatlistInfo mInfo;
    /** The chat's unread messages; onUnreadChange shows it. */
    protected int unPlayedMsgCount;
    /** True when the latest video is one this device sent (it has a local thumbnail). */
    protected boolean isSending;
    protected String topName;
    protected String topAvatar;
    /** The chat's name; optional in a row's layout. */
    TextView titleView;

    public ChatListBaseVH(View itemView, ChatListAdapter chatListAdapter) {
        super(itemView);
        mChatListAdapter = chatListAdapter;
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
    }

    /**
     * The party's name and avatar come from the IM user/group info. Before that info has arrived
     * the chat id stands for the name; the list refreshes the row when it comes.
     */
    public void bindData(UIChatlistInfo info, int position) {
        mInfo = info;
        UIInfo uiInfo = MsgManager.getInstance().getUIInfo(info.chatId, info.chatListType);
        if (uiInfo != null && !TextUtils.isEmpty(uiInfo.name)) {
            topName = uiInfo.name;
        } else {
            topName = String.valueOf(info.chatId);
        }
        topAvatar = uiInfo == null ? null : uiInfo.avatarUrl;
        isSending = info.body instanceof IMVideoInfo && !TextUtils.isEmpty(((IMVideoInfo) info.body).thumbCache);
        unPlayedMsgCount = info.unread;
        if (titleView != null) {
            titleView.setText(topName);
        }
        onBindData(info);
        onUnreadChange();
    }

    protected abstract void onBindData(UIChatlistInfo info);

    /** Shows unPlayedMsgCount. */
    protected abstract void onUnreadChange();

    /** The latest message's read state changed; read clears the unread count. */
    public void updateMsgStatus(int msgType, boolean read) {
        if (read) {
            unPlayedMsgCount = 0;
            if (mInfo != null) {
                mInfo.unread = 0;
            }
            onUnreadChange();
        }
    }

    /** Tapping the row opens its chat. */
    @Override
    public void onClick(View v) {
        if (mInfo != null && mChatListAdapter.listener != null) {
            mChatListAdapter.listener.onChatClick(buildChatArgs());
        }
    }

    /** The chat's arguments, as the chat screen and the chat menu read them. */
    protected Bundle buildChatArgs() {
        Bundle bundle = new Bundle();
        bundle.putShort("key_chat_type", mInfo.chatListType);
        bundle.putLong("key_chat_id", mInfo.chatId);
        bundle.putString("key_chat_name", topName);
        bundle.putString("key_chat_avatar", topAvatar);
        bundle.putBoolean("key_chat_is_top_dialog", mInfo.topDialog);
        bundle.putInt("key_unread_count", mInfo.unread);
        bundle.putInt("position", getAdapterPosition());
        return bundle;
    }
}
