package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.holder.ChatListBaseVH;
import com.raltalix.qsapp.adapter.holder.ChatListCommonVH;
import com.raltalix.qsapp.adapter.holder.ChatListHeaderVH;
import com.raltalix.qsapp.adapter.holder.ChatListOpenRedVH;
import com.raltalix.qsapp.adapter.holder.ChatListRedVH;
import com.raltalix.qsapp.adapter.holder.ChatListTaskVH;
import com.raltalix.qsapp.adapter.holder.ChatListVideoVH;
import com.raltalix.qsapp.chat.ui.entity.ChatListHeaderInfo;
import com.raltalix.qsapp.chat.ui.entity.UIChatlistInfo;
import com.sankuai.xm.im.IMVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the chat list: one row per chat, chosen by its latest message (video, red packet,
 * opened red packet, task, or the common row). An optional header view (the contact
 * recommendation) sits above the chats; a ChatListHeaderInfo in the data gets the header row.
 */
public class ChatListAdapter extends BaseAdapter2<RecyclerView.ViewHolder, UIChatlistInfo> {
    public static final int TYPE_HEADER_VIEW = -2;
    public static final int TYPE_HEADER = -1;
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_RED = 2;
    public static final int TYPE_OPEN_RED = 3;
    public static final int TYPE_TASK = 4;

    /** Taps and long presses of the rows; may be null. */
    public ChatListListener listener;
    private final LayoutInflater mInflater;
    private View headerView;

    public ChatListAdapter(Context context, ChatListListener listener) {
        this.mInflater = LayoutInflater.from(context);
        this.listener = listener;
        this.dataList = new ArrayList<>();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    /** Shows the view above the chats; null removes it. */
    public void setHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return headerView;
    }

    /** Removes the header view and any header row. */
    public void removeHeader() {
        boolean changed = headerView != null;
        headerView = null;
        if (dataList != null && !dataList.isEmpty() && dataList.get(0) instanceof ChatListHeaderInfo) {
            dataList.remove(0);
            changed = true;
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    /** The chat at an adapter position (the header view takes position 0 when shown). */
    @Override
    public UIChatlistInfo getData(int position) {
        return dataList.get(position - headerCount());
    }

    /** The adapter position of the chat, or -1. */
    public int positionOf(long chatId) {
        for (int i = 0; i < dataList.size(); i++) {
            UIChatlistInfo info = dataList.get(i);
            if (!(info instanceof ChatListHeaderInfo) && info.chatId == chatId) {
                return i + headerCount();
            }
        }
        return -1;
    }

    /** Redraws the chat's row, if it is in the list. */
    public void refreshItem(long chatId) {
        int position = positionOf(chatId);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /** Removes the chat's row, if it is in the list. */
    public void removeItem(long chatId) {
        int position = positionOf(chatId);
        if (position >= 0) {
            dataList.remove(position - headerCount());
            notifyItemRemoved(position);
        }
    }

    @Override
    public void setData(List<UIChatlistInfo> data) {
        super.setData(data == null ? new ArrayList<UIChatlistInfo>() : data);
    }

    @Override
    public int getItemCount() {
        return headerCount() + super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER_VIEW;
        }
        UIChatlistInfo info = getData(position);
        if (info instanceof ChatListHeaderInfo) {
            return TYPE_HEADER;
        }
        switch (info.msgType) {
            case 15:
                return TYPE_RED;
            case 32:
                return TYPE_OPEN_RED;
            case 54:
            case 55:
                return TYPE_TASK;
        }
        // A chat whose latest message is a video, or that has had a video, shows the cover.
        if (info.body instanceof IMVideoInfo || !TextUtils.isEmpty(info.latestVideoType)) {
            return TYPE_VIDEO;
        }
        return TYPE_COMMON;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER_VIEW:
                FrameLayout container = new FrameLayout(parent.getContext());
                container.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(container) {
                };
            case TYPE_HEADER:
                return new ChatListHeaderVH(mInflater.inflate(R.layout.item_chat_list_header, parent, false), this);
            case TYPE_VIDEO:
                return new ChatListVideoVH(mInflater.inflate(R.layout.item_chat_list_video, parent, false), this);
            case TYPE_RED:
                return new ChatListRedVH(mInflater.inflate(R.layout.item_chat_list_red, parent, false), this);
            case TYPE_OPEN_RED:
                return new ChatListOpenRedVH(mInflater.inflate(R.layout.item_chat_list_open_red, parent, false), this);
            case TYPE_TASK:
                return new ChatListTaskVH(mInflater.inflate(R.layout.item_chat_list_task, parent, false), this);
            default:
                return new ChatListCommonVH(mInflater.inflate(R.layout.item_chat_list_common, parent, false), this);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_HEADER_VIEW) {
            ViewGroup container = (ViewGroup) holder.itemView;
            if (headerView.getParent() != container) {
                container.removeAllViews();
                ViewGroup oldParent = (ViewGroup) headerView.getParent();
                if (oldParent != null) {
                    oldParent.removeView(headerView);
                }
                container.addView(headerView);
            }
            return;
        }
        if (holder instanceof ChatListBaseVH) {
            ((ChatListBaseVH) holder).bindData(getData(position), position);
        }
    }

    /** What the rows ask of the list's host. Both get the chat's arguments (key_chat_*). */
    public interface ChatListListener {
        /** A row was tapped: open the chat. */
        void onChatClick(Bundle args);

        /** A row was long-pressed: the chat's menu. */
        void onMoreClick(Bundle args);
    }
}
