/*
 * Base row holder for one chat message in a RecyclerView fed by ChatAdapter. bindData copies a
 * UIMessage into the holder, then fills in the sender's name and avatar. It decides whether the
 * time and title rows show by comparing the message with the previous one, and it maps the message
 * status onto the fail and loading indicators. Subclasses implement updateFileStatus and override
 * the status and click hooks, reading msg, isSending and isGroup, which bindData sets first. Views
 * are bound at construction, and clicks on the avatar, content or fail view reach onClickView.
 */
package com.raltalix.qsapp.adapter.holder;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.ChatAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.fragment.DialogForChatVideoFrag;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class BaseChatVH extends RecyclerView.ViewHolder {
    protected final String TAG = getClass().getSimpleName();
    public int type = 0;
    public long sender = 0;
    protected long mUid;
    protected ChatAdapter mChatAdapter;
    public UIMessage msg;
    /**
     * True when the bound message's sender equals the current account uid; it starts as true until
     * bindData runs.
     */
    protected boolean isSending;
    protected boolean isGroup;
    /**
     * These views are marked nullable, but dealTime and showUserInfo use titleLayout, timeView,
     * nameView and avatarView without checks, so every layout needs them.
     */
    @Nullable
    @BindView(R.id.title_layout)
    View titleLayout;
    @Nullable
    @BindView(R.id.avatar_view)
    protected ImageView avatarView;
    @Nullable
    @BindView(R.id.name_view)
    protected TextView nameView;
    @Nullable
    @BindView(R.id.time_view)
    protected TextView timeView;
    @Nullable
    @BindView(R.id.fail_view)
    public ImageView failView;
    @Nullable
    @BindView(R.id.loading_view)
    public View loadingView;
    protected String showUsername = "IF"; // 默认显示的用户名
    protected String showAvatar = "";   //用于展示的用户头像
    /**
     * Cached sender info; showUserInfo fetches it again only when the sender id differs from
     * infoId.
     */
    protected UIInfo uiInfo;
    protected String toName = "";//好友或群聊的名字

    public BaseChatVH(View convertView, ChatAdapter adapter) {
        super(convertView);
        mUid = Long.parseLong(Account.getUser().uid);
        isSending = true;
        isGroup = false;
        this.mChatAdapter = adapter;
        ButterKnife.bind(this, convertView);
        // A long press on the message (its content, else the row) opens the message menu.
        View content = convertView.findViewById(R.id.content_view);
        (content != null ? content : convertView).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // msg is read when the click happens, so before the first bindData the menu
                // receives null.
                return DialogForChatVideoFrag.showFor(v, msg);
            }
        });
    }

    /**
     * A null message is ignored and the previous message stays bound. isSending and isGroup must
     * be set before showUserInfo, which branches on both. failView is hidden first so that only a
     * failing status turns it back on.
     */
    public void bindData(final UIMessage data) {
        if (data == null) {
            return;
        }
        msg = data;
        type = data.msgType;
        sender = data.sender;
        isSending = (data.sender == Account.getUid());
        isGroup = data.isGroup;
        showUserInfo(msg);
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder has no
        // position; dealTime then treats the row as the first one and shows the time.
        dealTime(getAdapterPosition());
        if (failView != null) {
            failView.setVisibility(View.INVISIBLE);
        }
        updateMsgStatus();
    }

    /**
     * Needs msg set by bindData. Statuses 0 and 1 share onMsgSended, 7 and 9 share onMsgRead, and
     * 4, 29, 100, 900 and 1000 all show the fail icon. Any other value runs no handler, so
     * loadingView keeps the visibility left from this holder's previous bind.
     */
    public void updateMsgStatus() {
        switch (msg.msgStatus) {
            case 0:
            case 1:
                onMsgSended();
                break;
            case 3:
                onMsgSending();
                break;
            case 4:
                onMsgSendFail();
                break;
            case 5:
                onMsgSendSuccess();
                break;
            case 7:
            case 9:
                onMsgRead();
                break;
            case 11:
                onMsgPlayed();
                break;
            case 13:
                onMsgDestroyed();
                break;
            case 28:
                onAddedToBlacklist();
                break;
            case 29:
            case 100:
            case 900:
            case 1000:
                onMsgSendFail();
                break;
        }
    }


    /**
     * 处理时间的显示
     *
     * @param position
     */
    protected void dealTime(int position) {
        // The first row always shows the time and title. A later row shows the time only when its
        // stamp exceeds the previous one by more than 120000: stamps 1000 then 122001 give a gap
        // of 121001, so the time appears. Inside that gap, the title is hidden only when both the
        // type and the sender match the previous message.
        if (position >= 1) {
            UIMessage preMsg = mChatAdapter.getData(position - 1);
            if ((msg.stamp - preMsg.stamp) > 120000) {
                timeView.setText(TimeUtils.changeTimeFormat(msg.stamp));
                timeView.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
            } else {
                timeView.setVisibility(View.GONE);
                if (msg.msgType == preMsg.msgType) {
                    if (preMsg.sender == msg.sender) {
                        titleLayout.setVisibility(View.GONE);
                    } else {
                        titleLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                }
            }

        } else {
            timeView.setText(TimeUtils.changeTimeFormat(msg.stamp));
            timeView.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 对方被设为黑名单
     */
    protected void onAddedToBlacklist() {
        L.i(TAG, "onAddedToBlacklist");
        if (failView != null) {
            failView.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 正在发送中
     */
    protected void onMsgSending() {
        // This is the only hook that shows loadingView. onMsgSendFail and onUploadFail show
        // failView, and every other status hook hides both.
        L.i(TAG, "onMsgSending");
        if (failView != null) {
            failView.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void onMsgSended() {
        L.i(TAG, "onMsgSended");
        if (failView != null) {
            failView.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 发送失败
     */
    protected void onMsgSendFail() {
        L.i(TAG, "onMsgSendFail");
        if (failView != null) {
            failView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 发送成功
     */
    protected void onMsgSendSuccess() {
        L.i(TAG, "onMsgSendSuccess");
        if (failView != null) {
            failView.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 信息已经删除
     */
    protected void onMsgDestroyed() {
        L.i(TAG, "onMsgDestroyed");
        if (failView != null) {
            failView.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    protected void onMsgPlayed() {
        L.i(TAG, "onMsgPlayed");
        if (failView != null) {
            failView.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 已读取
     */
    protected void onMsgRead() {
        L.i(TAG, "onMsgRead");
        if (failView != null) {
            failView.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each subclass decides how a file status value changes its views; the base class has no
     * default.
     */
    public abstract void updateFileStatus(int status);

    protected void onUploadSuccess() {
        L.i(TAG, "onUploadSuccess");
        if (failView != null) {
            failView.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    protected void onUploadFail() {
        L.i(TAG, "onUploadFail");
        if (failView != null) {
            failView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs nameView and avatarView. The name is activated for received messages and not for sent
     * ones, which lets the layout style the two apart. toName changes only when sender info is
     * found, so a failed lookup keeps the last toName.
     */
    protected void showUserInfo(UIMessage info) {
        if (uiInfo == null || uiInfo.infoId != info.sender) {
            L.i(TAG, "getUIInfo,queryId=" + info.sender);
            // A null result clears the cache, so the next bind tries the lookup again, even for
            // the same sender.
            uiInfo = MsgManager.getInstance().getUIInfo(info.sender, (short) 1);
        }

        if (uiInfo != null) {
            toName = uiInfo.name;
            L.i(TAG, "showUserInfo,toName=" + toName);
        }

        // Sent messages always use the fixed label "我" and the account's own headurl, and ignore
        // uiInfo.
        if (isSending) {
            nameView.setActivated(false);
            User user = Account.getUser();
            showUsername = "我";
            showAvatar = user.headurl;
        } else {
            nameView.setActivated(true);
            if (uiInfo != null) {
                showUsername = uiInfo.name;
                showAvatar = uiInfo.avatarUrl;
            } else {
                // Received messages try UIInfo first, then the group nick JSON, then the friend
                // record. If every source fails, the row shows "IF" and "".
                showUsername = "IF";
                showAvatar = "";
                if (isGroup) {
                    try {
                        // If fromNick is not valid JSON or lacks a key, the exception is printed
                        // and any value assigned before it stays. For example, JSON with a name
                        // but no headurl shows that name with an empty avatar.
                        JSONObject json = new JSONObject(info.fromNick);
                        L.i(TAG, "bindData,群聊,info.fromNick=" + json.toString());
                        showUsername = json.getString("name");
                        showAvatar = json.getString("headurl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The remark is used first; a null or empty remark falls back to the username.
                    Friend f = DbManager2.getInstance().getFriendByID(String.valueOf(info.sender));
                    if (f != null) {
                        showUsername = f.getRemark();
                        if (TextUtils.isEmpty(showUsername)) {
                            showUsername = f.getUsername();
                        }
                        showAvatar = f.getHeadurl();
                    }
                }
            }
        }
        nameView.setText(showUsername);
        ImageLoader.loadAvatar(avatarView.getContext(), showAvatar, avatarView);
    }

    /**
     * Both annotations let a layout leave out any of the three ids. The clicked view's id picks
     * the hook, and any other id does nothing.
     */
    @OnClick({R.id.avatar_view, R.id.content_view, R.id.fail_view})
    @Optional
    protected void onClickView(View view) {
        switch (view.getId()) {
            case R.id.fail_view:
                onClickFailView(view);
                break;
            case R.id.avatar_view:
                onClickAvatarView(view);
                break;
            case R.id.content_view:
                onClickContentView(view);
                break;
        }
    }

    /**
     * Empty hook for subclasses; content clicks do nothing in the base class.
     */
    protected void onClickContentView(View view) {

    }

    protected void onClickAvatarView(View view) {
        // Passes the sender id stored by bindData, as a decimal string, to the adapter's
        // viewUserCenter.
        mChatAdapter.viewUserCenter(String.valueOf(sender));
    }

    /**
     * Only messages sent by the local user are resent, keyed by msgUuid. loadingView shows at
     * once, while failView stays as it is until a later status update.
     */
    protected void onClickFailView(View view) {
        if (isSending) {
            MsgManager.getInstance().resendMessage(msg.msgUuid);
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }
}
