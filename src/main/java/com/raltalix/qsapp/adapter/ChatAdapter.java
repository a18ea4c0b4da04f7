/*
 * Turns a list of chat messages into RecyclerView rows, picking a row layout and holder from each
 * message's type and passing the user's taps from those holders to one listener set by the host.
 * getItemViewType maps a message to a view type, onCreateViewHolder builds the matching holder
 * with this adapter as its callback target, and onBindViewHolder fills it. Mini-video rows read
 * their grouped messages from a map shared with the caller. The adapter also tracks which
 * mini-video player is active, so that only one row at a time shows its ring and hides its volume
 * icon.
 */
package com.raltalix.qsapp.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.holder.BaseChatVH;
import com.raltalix.qsapp.adapter.holder.ChatImageVH;
import com.raltalix.qsapp.adapter.holder.ChatOpenRedVH;
import com.raltalix.qsapp.adapter.holder.ChatRedVH;
import com.raltalix.qsapp.adapter.holder.ChatSystemMsgVH;
import com.raltalix.qsapp.adapter.holder.ChatTextVH;
import com.raltalix.qsapp.adapter.holder.ChatVideoMiniVH;
import com.raltalix.qsapp.adapter.holder.ChatVideoOnceVH;
import com.raltalix.qsapp.adapter.holder.ChatVideoVH;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.fragment.ChatFrag;
import com.raltalix.qsapp.main.view.CommentRingView;
import com.sankuai.xm.im.IMVideoInfo;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 聊天的Adapter
 *
 */
public class ChatAdapter extends BaseAdapter2<BaseChatVH, UIMessage> {

    private final LayoutInflater mLayoutInflater;
    private ChatFrag mChatFrag;
    private OnClickChatVHListener listener;
    /**
     * Player, volume icon and ring of the mini-video row that is active now; all three are null
     * until the first activation and are replaced together in onVideoMiniActivatedChanged.
     */
    private VideoPlayerView currentActivitedVideoMiniView;
    private ImageView currentVolume;
    private CommentRingView currentRingView;
    private static final String TAG = "ChatAdapter";
    /**
     * The caller's map from a message's msgUuid to the mini-video messages shown in that row; the
     * adapter keeps the reference it was given, so the caller's later changes are seen at the next
     * bind.
     */
    private ConcurrentHashMap<String, ArrayList<UIMessage>> mVideoMiniMap;

    public ChatAdapter(ChatFrag chatFrag, ConcurrentHashMap<String, ArrayList<UIMessage>> videoMiniMap) {
        mLayoutInflater = LayoutInflater.from(chatFrag.getContext());
        this.mChatFrag = chatFrag;
        this.mVideoMiniMap = videoMiniMap;
    }

    @Override
    public int getItemViewType(int position) {
        UIMessage message = getData(position);
        int type;
        // Follower messages get view type -1, which no case matches, so they fall to the default
        // holder whose bind does nothing.
        if (message.isMiniVideofollower) {
            type = -1;
        } else if (message.msgType == 14 && message.body instanceof IMVideoInfo && TextUtils.equals(((IMVideoInfo) message.body).type, "1")) {
            type = 3;
        } else {
            type = message.msgType;
        }
        return type;
    }

    public ChatFrag getmChatFrag() {
        return mChatFrag;
    }

    @Override
    public BaseChatVH onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseChatVH holder;
        switch (viewType) {
            // Java tries every listed case first even though default is written at the top; any
            // type not listed, including -1, gets an empty holder whose bindData and
            // updateFileStatus do nothing.
            default://未处理消息类型
                holder = new BaseChatVH(mLayoutInflater.inflate(R.layout.item_chat_not_handle, parent, false), this) {
                    @Override
                    public void bindData(UIMessage message) {
                    }

                    @Override
                    public void updateFileStatus(int status) {
                    }
                };
                break;
            case 1://文本消息
                holder = new ChatTextVH(mLayoutInflater.inflate(R.layout.item_msg_txt, parent, false), this);
                break;
            case 4://图片消息
                holder = new ChatImageVH(mLayoutInflater.inflate(R.layout.item_msg_image, parent, false), this);
                break;
            case 49://视频消息
            case 14:
                holder = new ChatVideoVH(mLayoutInflater.inflate(R.layout.item_msg_video, parent, false), this);
                break;
            case 3://阅后即焚短视频消息
                holder = new ChatVideoOnceVH(mLayoutInflater.inflate(R.layout.item_msg_video_once, parent, false), this);
                break;
            case 15://发红包消息
                holder = new ChatRedVH(mLayoutInflater.inflate(R.layout.item_msg_red, parent, false), this);
                break;
            case 32://拆红包消息
                holder = new ChatOpenRedVH(mLayoutInflater.inflate(R.layout.item_msg_open_red, parent, false), this);
                break;
            case 22://系统信息消息
            case 23:
            case 24:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                holder = new ChatSystemMsgVH(mLayoutInflater.inflate(R.layout.item_msg_sys, parent, false), this);
                break;
            case 41://小视频
                holder = new ChatVideoMiniVH(mLayoutInflater.inflate(R.layout.item_msg_video_mini, parent, false), this);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseChatVH holder, int position) {
        UIMessage data = getData(position);
        // Mini-video holders bind the whole list stored under the message's msgUuid rather than
        // the single message; the list is null when the map has no entry, and ConcurrentHashMap
        // throws on a null msgUuid.
        if (holder instanceof ChatVideoMiniVH) {
            ArrayList<UIMessage> list = mVideoMiniMap.get(data.msgUuid);
            ((ChatVideoMiniVH) holder).bindDatas(list);
        } else {
            holder.bindData(data);
        }
    }

    public void viewImage(Bundle bundle) {
        // This and the other forwarding methods do nothing while no listener has been set.
        if (listener != null) {
            listener.viewImage(bundle);
        }
    }

    public void viewUserCenter(String clientUid) {
        if (listener != null) {
            listener.viewUserCenter(clientUid);
        }
    }

    public void openRed(Bundle bundle) {
        if (listener != null) {
            listener.openRed(bundle);
        }
    }

    public void playVideoMini(ChatVideoMiniVH.VideoMiniHolder holder, String videoMiniPath, boolean videoMiniRead) {
        if (listener != null) {
            listener.playVideoMini(holder, videoMiniPath, videoMiniRead);
        }
    }

    public void onVideoMiniActivatedChanged(VideoPlayerView videoPlayerView, ImageView volume, CommentRingView ringView) {
        // Runs only when a different player becomes active: the old row gets its volume icon back
        // and loses its ring, the listener stops playback, and then the new row's volume is hidden
        // and its ring shown. Calling again with the same player changes nothing; volume and
        // ringView must not be null, as both are used directly.
        if (currentActivitedVideoMiniView != videoPlayerView) {
            if (currentVolume != null) {
                currentVolume.setVisibility(View.VISIBLE);
            }
            if (currentRingView != null) {
                currentRingView.setVisibility(View.INVISIBLE);
            }
            if (listener != null) {
                listener.stopPlayVideoMini();
            }
            currentVolume = volume;
            currentVolume.setVisibility(View.INVISIBLE);
            currentActivitedVideoMiniView = videoPlayerView;
            currentRingView = ringView;
            currentRingView.setVisibility(View.VISIBLE);

        }
    }

    public void onVideoMiniStop() {
        // Only the volume icon is restored; the ring and the active player stay as they are, so a
        // later activation with the same player is still ignored.
        if (currentVolume != null) {
            currentVolume.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(OnClickChatVHListener listener) {
        this.listener = listener;
    }


    public interface OnClickChatVHListener {
        void viewImage(Bundle bundle);

        void openRed(@NonNull Bundle bundle);

        void viewUserCenter(String clientUid);

        void playVideoMini(ChatVideoMiniVH.VideoMiniHolder videoMiniHolder, String videoMiniPath, boolean videoMiniRead);

        void stopPlayVideoMini();
    }

}
