/*
 * Abstract base for the chat list rows above. A long press on the cover, snap or record view packs
 * the row's chat type, id, name, avatar, top-dialog flag and adapter position into a Bundle. That
 * Bundle is passed to the adapter listener's onMoreClick.
 */
package com.raltalix.qsapp.adapter.holder;

import android.os.Bundle;
import android.view.View;

import butterknife.OnLongClick;
import butterknife.Optional;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatListAdapter;
import com.raltalix.qsapp.chat.ui.entity.UIChatlistInfo;

public abstract class ChatListTrendVH extends ChatListBaseVH {
    public ChatListTrendVH(View view, ChatListAdapter chatListAdapter) {
        super(view, chatListAdapter);
    }

    /**
     * Default binding does nothing. Subclasses override it and may call it first.
     */
    @Override
    protected void onBindData(UIChatlistInfo info) {
        return;
    }

    @Optional
    @OnLongClick({R.id.cover_view, R.id.snap_view, R.id.btn_record_video})
    protected boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.cover_view:
            case R.id.snap_view:
            case R.id.btn_record_video:
                // With no listener set, the press is still consumed, because the method returns
                // true in every case.
                if (mChatListAdapter.listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putShort("key_chat_type", mInfo.chatListType);
                    bundle.putLong("key_chat_id", mInfo.chatId);
                    bundle.putString("key_chat_name", topName);
                    bundle.putString("key_chat_avatar", topAvatar);
                    bundle.putBoolean("key_chat_is_top_dialog",mInfo.topDialog);
                    bundle.putInt("position",getAdapterPosition());
                    mChatListAdapter.listener.onMoreClick(bundle);
                }
                break;
        }
        return true;
    }
}
