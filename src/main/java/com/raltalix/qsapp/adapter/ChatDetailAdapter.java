/*
 * Feeds a RecyclerView of chat messages, choosing a holder per message type and routing holder
 * events to a ChatDetailListener given at construction. Full-screen holders are also linked to a
 * shared ListVideoUtil after each bind, so their video playback goes through that utility. The
 * other public methods forward holder events to the listener and do nothing when it is null,
 * except getFriendStatus, which then returns 4.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.holder.BaseChatDetailVH;
import com.raltalix.qsapp.adapter.holder.CVFullScreenBaseVH;
import com.raltalix.qsapp.adapter.holder.CVRedOpenVH;
import com.raltalix.qsapp.adapter.holder.CVRedVH;
import com.raltalix.qsapp.adapter.holder.CVSpendsMoneyVH;
import com.raltalix.qsapp.adapter.holder.CVTaskVH;
import com.raltalix.qsapp.adapter.holder.CVVideoGameVH;
import com.raltalix.qsapp.adapter.holder.CVVideoNormalVH;
import com.raltalix.qsapp.adapter.holder.CVVideoSnapVH;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.sankuai.xm.im.IMVideoInfo;
import com.shuyu.gsyvideoplayer.utils.ListVideoUtil;

public class ChatDetailAdapter extends BaseAdapter2<BaseChatDetailVH, UIMessage> {
    private ChatDetailListener mListener;
    private LayoutInflater mLayoutInflater;
    private String videoId;
    /**
     * Shared video list utility handed to every full-screen holder; the adapter only passes it on
     * and never creates or releases it.
     */
    private ListVideoUtil videoUtil;
    private Context context;

    public ChatDetailAdapter(Context context, ChatDetailListener listener, LayoutInflater layoutInflater, ListVideoUtil videoUtil) {
        this.mListener = listener;
        this.mLayoutInflater = layoutInflater;
        this.videoUtil = videoUtil;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        UIMessage message = getData(position);
        int type;
        // Unlike ChatAdapter, any message whose body is video info of type "1" becomes type 3
        // whatever its msgType; for example, msgType 49 with such a body gets CVVideoSnapVH
        // instead of CVVideoGameVH.
        if (message.body instanceof IMVideoInfo && TextUtils.equals(((IMVideoInfo) message.body).type, "1")) {
            type = 3;
        } else {
            type = message.msgType;
        }
        return type;
    }

    @Override
    public BaseChatDetailVH onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseChatDetailVH holder = null;
        // Only types 14, 3, 15, 32, 49, 50 and 54 get a holder; any other view type leaves holder
        // null, so the data must hold only these types.
        switch (viewType) {
            case 14:
                holder = new CVVideoNormalVH(mLayoutInflater.inflate(R.layout.item_video_aggre, parent, false), this);
                break;
            case 3:
                holder = new CVVideoSnapVH(mLayoutInflater.inflate(R.layout.item_video_aggre_snap, parent, false), this);
                break;
            case 15:
                holder = new CVRedVH(mLayoutInflater.inflate(R.layout.item_msg_aggre_red, parent, false), this);
                break;
            case 32://拆红包消息
                holder = new CVRedOpenVH(mLayoutInflater.inflate(R.layout.item_msg_aggre_red_open, parent, false), mLayoutInflater, this);
                break;
            case 49://游戏
                holder = new CVVideoGameVH(mLayoutInflater.inflate(R.layout.item_video_game, parent, false), this);
                break;
            case 50:
                holder = new CVSpendsMoneyVH(mLayoutInflater.inflate(R.layout.item_msg_spend_money, parent, false), this);
                break;
            case 54:
                holder = new CVTaskVH(mLayoutInflater.inflate(R.layout.item_msg_task, parent, false), this, mLayoutInflater);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseChatDetailVH holder, int position) {

        // Binding comes first; full-screen holders are then given the shared video utility and the
        // "ChatVideoActivity" tag on every bind, including when a holder is recycled for another
        // message.
        holder.bindData(getData(position));

        if (holder instanceof CVFullScreenBaseVH)
            ((CVFullScreenBaseVH) holder).intMediaListener2(videoUtil, "ChatVideoActivity");

    }

    public void onBindData(int pos) {
        if (mListener != null) {
            mListener.onBindData(pos);
        }
    }

    public void onContentClicked(BaseChatDetailVH holder) {
        if (mListener != null) {
            mListener.onContentClicked(holder);
        }
    }

    public int getFriendStatus() {
        if (mListener != null) {
            return mListener.getFriendStatus();
        }
        // Callers always get an int; when the constructor was given no listener it is 4.
        return 4;
    }

    public void addFriend(String clientUid, CVFullScreenBaseVH holder) {
        if (mListener != null) {
            mListener.addFriend(clientUid, holder);
        }
    }

    public void viewUserCenter(String clientUid) {
        if (mListener != null) {
            mListener.viewUserCenter(clientUid);
        }
    }

    public void onVideoCompletion(BaseChatDetailVH holder) {
        if (mListener != null) {
            mListener.onVideoCompletion(holder);
        }
    }

    /**
     * Forwards under a different name: task-share requests reach the listener's toTaskFrag, and
     * toNeyGame below reaches toGameForNey with its arguments unchanged.
     */
    public void toTaskShare(String msgUuid) {
        if (mListener != null) {
            mListener.toTaskFrag(msgUuid);
        }
    }

    public void toNeyGame(String gameid, String name, int sstamp) {
        if (mListener != null) {
            mListener.toGameForNey(gameid, name, sstamp);
        }
    }

    public interface ChatDetailListener {
        void onBindData(int pos);

        int getFriendStatus();

        void addFriend(String clientUid, CVFullScreenBaseVH holder);

        void viewUserCenter(String clientUid);

        void onVideoCompletion(BaseChatDetailVH holder);

        void onContentClicked(BaseChatDetailVH holder);

        void toTaskFrag(String msgUuid);

        void toGameForNey(String gameid, String name, int sstamp);
    }
}
