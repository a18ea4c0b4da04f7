/*
 * Chat list row that shows the unread-message count next to the trend-row behaviour it inherits,
 * filling in the text when the count is positive.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatListAdapter;

public class ChatListOpenRedVH extends ChatListTrendVH{
    @BindView(R.id.tv_unread_msg_num)
    protected TextView tvUnPlayMsg;

    public ChatListOpenRedVH(View view, ChatListAdapter chatListAdapter) {
        super(view, chatListAdapter);
    }

    @Override
    protected void onUnreadChange() {
        // Example: a count of 3 shows "3条未读消息" (3 unread messages). A count of 0 hides the label
        // but keeps its space.
        if (unPlayedMsgCount > 0) {
            tvUnPlayMsg.setText(unPlayedMsgCount + "条未读消息");
            tvUnPlayMsg.setVisibility(View.VISIBLE);
        } else {
            tvUnPlayMsg.setVisibility(View.INVISIBLE);
        }
    }
}
