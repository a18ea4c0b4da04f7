package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatListAdapter;
import com.raltalix.qsapp.chat.ui.entity.UIChatlistInfo;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.TimeUtils;
import com.sankuai.xm.im.IMImageInfo;
import com.sankuai.xm.im.IMTextInfo;
import com.sankuai.xm.im.IMVideoInfo;

/**
 * Chat list row for the messages without a row of their own (text, picture and the rest): the
 * party's avatar and name, a one-line summary of the latest message, its time and the unread
 * count. A long press opens the chat's menu.
 */
public class ChatListCommonVH extends ChatListBaseVH {
    @BindView(R.id.action_layout)
    RelativeLayout action_layout;
    @BindView(R.id.avatar_view)
    ImageView avatarView;
    @BindView(R.id.time_view)
    TextView timeView;
    @BindView(R.id.location_view)
    View locationView;
    @BindView(R.id.hint_view)
    TextView hintView;
    @BindView(R.id.content_view)
    TextView contentView;
    @BindView(R.id.chat_list_divider)
    View dividerView;

    public ChatListCommonVH(View view, ChatListAdapter chatListAdapter) {
        super(view, chatListAdapter);
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mInfo != null && mChatListAdapter.listener != null) {
                    mChatListAdapter.listener.onMoreClick(buildChatArgs());
                }
                return true;
            }
        });
    }

    @Override
    protected void onBindData(UIChatlistInfo info) {
        ImageLoader.loadAvatar(itemView.getContext(), topAvatar, avatarView);
        timeView.setText(info.stamp > 0 ? TimeUtils.changeTimeFormat(info.stamp) : "");
        contentView.setText(summaryOf(info));
    }

    /** One line for the latest message: its text, or the kind of message. */
    private String summaryOf(UIChatlistInfo info) {
        if (info.body instanceof IMTextInfo) {
            String text = ((IMTextInfo) info.body).text;
            return text == null ? "" : text;
        }
        if (info.body instanceof IMImageInfo) {
            return itemView.getContext().getString(R.string.home_chat_image);
        }
        if (info.body instanceof IMVideoInfo) {
            return itemView.getContext().getString(R.string.home_chat_video);
        }
        return info.body == null ? "" : itemView.getContext().getString(R.string.home_chat_other);
    }

    @Override
    protected void onUnreadChange() {
        // INVISIBLE keeps the badge's space, so the summary does not shift.
        if (unPlayedMsgCount > 0) {
            hintView.setText(unPlayedMsgCount > 99 ? "99+" : String.valueOf(unPlayedMsgCount));
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.INVISIBLE);
        }
    }
}
