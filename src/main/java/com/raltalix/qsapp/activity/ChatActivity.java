package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;
import com.raltalix.qsapp.chat.ui.service.IChatFragmentListener;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.fragment.ChatFrag;
import com.raltalix.qsapp.fragment.SelectPicFragHorizontal;
import com.raltalix.qsapp.utils.L;
import com.sankuai.xm.im.IMImageInfo;
import com.sankuai.xm.im.IMMgr;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Host of one chat (hulu://chat, opened through MsgManager.startChatActivity with key_frag_type
 * "chatFrag"), which shows ChatFrag. Extras: key_chat_id (long), key_chat_type (short, 2 = group),
 * key_chat_name, key_chat_avatar.
 * <p>
 * It owns what the chat shows: the messages (oldest first, kept on the main thread), the groups of
 * small videos (consecutive type-41 messages of one sender, keyed by the first one's uuid; the
 * others are marked as followers) and the photos picked to send. It listens to MsgManager for this
 * chat and passes the results on to ChatFrag.
 */
public class ChatActivity extends BaseActivity implements IChatFragmentListener {
    private static final String TAG = "ChatActivity";
    private static final String TAG_CHAT_FRAG = "chatFrag";
    /** Request codes of the photo screens opened by SelectPicFragHorizontal. */
    private static final int REQUEST_SEE_ALL_PHOTOS = 1100;
    private static final int REQUEST_SEE_BIG_PHOTO = 1101;

    private final ArrayList<UIMessage> mMsgList = new ArrayList<>();
    private final ConcurrentHashMap<String, ArrayList<UIMessage>> mMiniVideoMap = new ConcurrentHashMap<>();
    private final ArrayList<String> mSelectedPics = new ArrayList<>();
    private long mChatId;
    private boolean isGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        mChatId = args.getLong("key_chat_id");
        isGroup = args.getShort("key_chat_type", (short) 1) == 2;

        MsgManager.getInstance().setCurrentActivity(this);
        MsgManager.getInstance().registerIChatFragmentListener(mChatId, this);
        // The newest page of the chat; older pages come with pull-to-refresh (addMessage2List).
        mergeMessages(MsgManager.getInstance().getMessageList(0, 0));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.chat_container, ChatFrag.newInstance(args), TAG_CHAT_FRAG)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MsgManager.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Another screen of the same chat may have registered since; only this one is removed.
        IChatFragmentListener removed = MsgManager.getInstance().removeIChatFragmentListener(mChatId);
        if (removed != null && removed != this) {
            MsgManager.getInstance().registerIChatFragmentListener(mChatId, removed);
        }
        if (MsgManager.getInstance().getCurrentActivity() == this) {
            MsgManager.getInstance().setCurrentActivity(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SEE_ALL_PHOTOS && requestCode != REQUEST_SEE_BIG_PHOTO) {
            return;
        }
        // The photo screen worked on a copy of the selection; its result replaces ours.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> selected = data.getStringArrayListExtra(PhotoActivity.KEY_PHOTOS_SELECTED);
            if (selected != null) {
                mSelectedPics.clear();
                mSelectedPics.addAll(selected);
            }
            if (data.getBooleanExtra(PhotoActivity.KEY_SEND_PHOTOS, false)) {
                sendImage();
            }
        }
        Fragment picker = getSupportFragmentManager().findFragmentByTag("SelectPicFragHorizontal");
        if (picker instanceof SelectPicFragHorizontal && picker.getView() != null) {
            ((SelectPicFragHorizontal) picker).onUpdate();
        }
    }

    /** The messages shown, oldest first; ChatFrag's adapter shows this list itself. */
    @Override
    public ArrayList<UIMessage> getMsgLists() {
        return mMsgList;
    }

    /** The small-video groups, by the uuid of the message whose row shows the group. */
    public ConcurrentHashMap<String, ArrayList<UIMessage>> getMiniVideoMap() {
        return mMiniVideoMap;
    }

    /** Adds older (or any) messages of this chat; ones already shown are skipped. */
    public void addMessage2List(ArrayList<UIMessage> list) {
        mergeMessages(list);
    }

    /** The photos picked to send, shared with the photo strip. */
    public ArrayList<String> getSelectedPics() {
        return mSelectedPics;
    }

    /**
     * Sends the picked photos as image messages (type 4) to this chat, in the order picked, and
     * clears the selection. Each image is uploaded by the IM SDK from its local file; the SDK
     * refuses sends closer together than IMMgr.MAX_SEND_INTERVAL, so they go out one by one from a
     * pool thread.
     */
    public void sendImage() {
        if (mSelectedPics.isEmpty()) {
            return;
        }
        final ArrayList<String> paths = new ArrayList<>(mSelectedPics);
        mSelectedPics.clear();
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    int res = MsgManager.getInstance().sendMessage(createImageMessage(path));
                    L.i(TAG, "sendImage,path=" + path + ",res=" + res);
                    try {
                        TimeUnit.MILLISECONDS.sleep(IMMgr.MAX_SEND_INTERVAL + 10);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
    }

    private static UIMessage createImageMessage(String path) {
        IMImageInfo info = new IMImageInfo();
        info.localPath = path;
        int dot = path.lastIndexOf('.');
        info.type = dot >= 0 && dot < path.length() - 1 ? path.substring(dot + 1).toLowerCase() : "jpg";
        // The row sizes the image from these before it is loaded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            try {
                JSONObject size = new JSONObject();
                size.put("W", options.outWidth);
                size.put("H", options.outHeight);
                info.thumbSize = size.toString();
                info.thumbnailWidth = options.outWidth;
                info.thumbnailHeight = options.outHeight;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        UIMessage message = new UIMessage();
        message.msgUuid = UUID.randomUUID().toString();
        message.msgType = 4;
        message.body = info;
        return message;
    }

    private boolean isOfThisChat(UIMessage message) {
        return message != null && message.chatId == mChatId && message.isGroup == isGroup;
    }

    private int indexOf(String uuid) {
        for (int i = 0; i < mMsgList.size(); i++) {
            if (TextUtils.equals(mMsgList.get(i).msgUuid, uuid)) {
                return i;
            }
        }
        return -1;
    }

    /** Adds new messages, replaces ones with a known uuid, keeps the list in time order. */
    private void mergeMessages(ArrayList<UIMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        for (UIMessage message : messages) {
            if (message == null || TextUtils.isEmpty(message.msgUuid)) {
                continue;
            }
            int index = indexOf(message.msgUuid);
            if (index >= 0) {
                mMsgList.set(index, message);
            } else {
                mMsgList.add(message);
            }
        }
        // Stable, so messages of the same stamp keep their order.
        Collections.sort(mMsgList, new Comparator<UIMessage>() {
            @Override
            public int compare(UIMessage left, UIMessage right) {
                return left.stamp < right.stamp ? -1 : (left.stamp == right.stamp ? 0 : 1);
            }
        });
        groupMiniVideos();
    }

    private void removeMessage(String uuid) {
        int index = indexOf(uuid);
        if (index >= 0) {
            mMsgList.remove(index);
            groupMiniVideos();
        }
    }

    /**
     * Consecutive small videos (type 41) of one sender make one group, shown by the row of the
     * first; the rest are followers that show nothing of their own.
     */
    private void groupMiniVideos() {
        mMiniVideoMap.clear();
        ArrayList<UIMessage> group = null;
        UIMessage leader = null;
        for (UIMessage message : mMsgList) {
            if (message.msgType != 41) {
                message.isMiniVideofollower = false;
                leader = null;
                group = null;
            } else if (leader != null && leader.sender == message.sender) {
                message.isMiniVideofollower = true;
                group.add(message);
            } else {
                message.isMiniVideofollower = false;
                leader = message;
                group = new ArrayList<>();
                group.add(message);
                mMiniVideoMap.put(message.msgUuid, group);
            }
        }
    }

    private ChatFrag getChatFrag() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_CHAT_FRAG);
        return fragment instanceof ChatFrag && fragment.isAdded() && fragment.getView() != null
                ? (ChatFrag) fragment : null;
    }

    // IChatFragmentListener: called from the IM threads; the list is changed on the main thread.

    @Override
    public void onRecvMessageUIRes(final ArrayList<UIMessage> messages) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<UIMessage> mine = new ArrayList<>();
                if (messages != null) {
                    for (UIMessage message : messages) {
                        if (isOfThisChat(message)) {
                            mine.add(message);
                        }
                    }
                }
                if (mine.isEmpty()) {
                    return;
                }
                mergeMessages(mine);
                ChatFrag frag = getChatFrag();
                if (frag != null) {
                    frag.onRecvMessageUIRes(mine);
                }
            }
        });
    }

    @Override
    public void onRecvMessageStatusUIRes(final String uuid, long cid, final int errorCode, final int channelResult) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatFrag frag = getChatFrag();
                if (frag != null) {
                    frag.onRecvMessageStatusUIRes(uuid, errorCode, channelResult);
                }
            }
        });
    }

    @Override
    public void onSendMessageUIRes(final UIMessage message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isOfThisChat(message)) {
                    return;
                }
                ArrayList<UIMessage> one = new ArrayList<>();
                one.add(message);
                mergeMessages(one);
                ChatFrag frag = getChatFrag();
                if (frag != null) {
                    frag.onSendMessageUIRes(message);
                }
            }
        });
    }

    /**
     * The SDK's send progress of one of our messages (msgId, msgStatus, fileStatus): the first
     * report (stored, sending) brings the message into the list; later ones update its row.
     */
    @Override
    public void onSendMessageUIStatusRes(final String uuid, final long msgId, final int msgStatus, final int fileStatus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int index = indexOf(uuid);
                if (index < 0) {
                    UIMessage message = MsgManager.getInstance().getMessageByUuid(uuid);
                    if (isOfThisChat(message)) {
                        onSendMessageUIRes(message);
                    }
                    return;
                }
                UIMessage message = mMsgList.get(index);
                // The stored body has what the sending added (an uploaded video's cover URL, which a forward needs).
                UIMessage stored = MsgManager.getInstance().getMessageByUuid(uuid);
                if (stored != null) {
                    message.body = stored.body;
                }
                if (msgId != 0) {
                    message.msgId = msgId;
                }
                message.msgStatus = msgStatus;
                message.fileStatus = fileStatus;
                ChatFrag frag = getChatFrag();
                if (frag != null) {
                    frag.updateMessageStatus(uuid, msgStatus, fileStatus, 0);
                }
            }
        });
    }

    @Override
    public void onQueryMessageUIRes(final int errCode, final ArrayList<UIMessage> messages) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<UIMessage> mine = new ArrayList<>();
                if (errCode == 0 && messages != null) {
                    for (UIMessage message : messages) {
                        if (isOfThisChat(message) && indexOf(message.msgUuid) < 0) {
                            mine.add(message);
                        }
                    }
                    mergeMessages(mine);
                }
                ChatFrag frag = getChatFrag();
                if (frag != null) {
                    frag.onQueryMessageUIRes(errCode, mine);
                }
            }
        });
    }

    @Override
    public void onRevokeMsgRes(final int errCode, final String uuid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errCode != 0 || indexOf(uuid) < 0) {
                    return;
                }
                removeMessage(uuid);
                ChatFrag frag = getChatFrag();
                if (frag != null) {
                    frag.refresh();
                }
            }
        });
    }

    @Override
    public void onDeleteMessageRes(final int errCode, final String uuid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errCode == 0) {
                    removeMessage(uuid);
                }
                ChatFrag frag = getChatFrag();
                if (frag != null) {
                    frag.onDeleteMessageRes(errCode, uuid);
                    frag.refresh();
                }
            }
        });
    }

    @Override
    public void onDownloadFinish(int channelResult, String uuid) {
        ChatFrag frag = getChatFrag();
        if (frag != null && uuid != null) {
            frag.onDownloadFinish(channelResult, uuid);
        }
    }

    @Override
    public void onDownloadProgress(String uuid, int progress) {
        ChatFrag frag = getChatFrag();
        if (frag != null && uuid != null) {
            frag.onDownloadProgress(uuid, progress);
        }
    }

    @Override
    public void onUploadProgress(String uuid, double percent) {
        ChatFrag frag = getChatFrag();
        if (frag != null) {
            frag.onUploadProgress(uuid, percent);
        }
    }

    @Override
    public void onChatTitleChange(final CharSequence title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatFrag frag = getChatFrag();
                if (frag != null && title != null) {
                    frag.onChatTitleChange(title);
                }
            }
        });
    }

    @Override
    public void onNotifyPubMenuChanges(boolean hasMenus) {
        ChatFrag frag = getChatFrag();
        if (frag != null) {
            frag.onNotifyPubMenuChanges(hasMenus);
        }
    }

    @Override
    public void onQueryUInfoRes(long uid, UIInfo info) {
        ChatFrag frag = getChatFrag();
        if (frag != null) {
            frag.onQueryUInfoRes(uid, info);
        }
    }

    @Override
    public void onGetBuddyList(ArrayList<UIInfo> infos) {
        ChatFrag frag = getChatFrag();
        if (frag != null) {
            frag.onGetBuddyList(infos);
        }
    }
}
