/*
 * Fills a RecyclerView of bottom-strip items (the item_bottom_* layouts), giving each item a
 * background colour from a four-step cycle and passing the uuid of a target message to every
 * holder. Message types are mapped to view types as in ChatDetailAdapter, and several types then
 * share one holder class. Holders report cover clicks and selection changes back through this
 * adapter to a SelectCoverListener, and nothing happens when that listener is null.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.holder.BaseChatDetailBottomVH;
import com.raltalix.qsapp.adapter.holder.CVBottomChargeVH;
import com.raltalix.qsapp.adapter.holder.CVBottomRedOpenVH;
import com.raltalix.qsapp.adapter.holder.CVBottomRedVH;
import com.raltalix.qsapp.adapter.holder.CVBottomTaskVH;
import com.raltalix.qsapp.adapter.holder.CVBottomVideoVH;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.sankuai.xm.im.IMVideoInfo;

public class ChatDetailBottomAdapter extends BaseAdapter2<BaseChatDetailBottomVH, UIMessage> {
    private SelectCoverListener mListener;
    private LayoutInflater mInflater;
    private String toMsgUuid;
    /**
     * Background colours are read once from the chatListItmeBg array resource; binding indexes
     * them by position % 4, so the array needs at least four entries.
     */
    private int[] colors;

    public ChatDetailBottomAdapter(Context context, SelectCoverListener listener, LayoutInflater inflater, String toMsgUuid) {
        this.mListener = listener;
        this.mInflater = inflater;
        this.toMsgUuid = toMsgUuid;
        colors = context.getResources().getIntArray(R.array.chatListItmeBg);
    }

    @Override
    public int getItemViewType(int position) {
        UIMessage message = getData(position);
        int type;
        if (message.body instanceof IMVideoInfo && TextUtils.equals(((IMVideoInfo) message.body).type, "1")) {
            type = 3;
        } else {
            type = message.msgType;
        }
        return type;
    }

    @Override
    public BaseChatDetailBottomVH onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseChatDetailBottomVH holder = null;
        // Types 14, 49 and 3 all share CVBottomVideoVH, and 54 and 55 share CVBottomTaskVH; any
        // other type leaves holder null.
        switch (viewType) {
            case 14:
            case 49:
            case 3:
                holder = new CVBottomVideoVH(toMsgUuid, mInflater.inflate(R.layout.item_bottom_video, parent, false), this);
                break;
            case 15:
                holder = new CVBottomRedVH(toMsgUuid, mInflater.inflate(R.layout.item_bottom_red, parent, false), this);
                break;
            case 32://拆红包消息
                holder = new CVBottomRedOpenVH(toMsgUuid, mInflater.inflate(R.layout.item_bottom_red_open, parent, false), this);
                break;
            case 50:
                holder = new CVBottomChargeVH(toMsgUuid, mInflater.inflate(R.layout.item_bottom_friend_charge, parent, false), this);
                break;
            case 54:
            case 55:
                holder = new CVBottomTaskVH(toMsgUuid, mInflater.inflate(R.layout.item_bottom_task, parent, false), this);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseChatDetailBottomVH holder, int position) {
        // Colours repeat every four rows: position 6 gives 6 % 4 = 2, the third colour, the same
        // as position 2.
        holder.bindData(getData(position), colors[position % 4]);
    }

    public void setCurrentSelectedStatus(View v) {
        if (mListener != null) {
            mListener.setCurrentSelectedStatus(v);
        }
    }

    public void onBottomCoverClicked(int position, boolean isCurrentItem) {
        if (mListener != null) {
            mListener.onBottomCoverClicked(position, isCurrentItem);
        }
    }

    public interface SelectCoverListener {
        void onBottomCoverClicked(int position, boolean isCurrentItem);

        void setCurrentSelectedStatus(View v);
    }
}
