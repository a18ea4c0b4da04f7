/*
 * Shows one message full screen and keeps its send-state markers in step with the message's status
 * code. bindData stores the message, works out whether it is one's own, fills the sender's name,
 * avatar and time through showUserInfo, then hands the position to the adapter. updateMsgStatus
 * later maps msg.msgStatus to one of the on… hooks, which subclasses may override and which by
 * default set the fail and loading views through showStatusViews. onClickCommen, given a clicked
 * view, resends or opens the profile.
 */
package com.raltalix.qsapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.ChatDetailAdapter;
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

/**
 * Base of the full-screen chat detail items (one message a page), the twin of BaseChatVH. Binds
 * its views in the constructor, so subclasses can use them right after super(). The sender's
 * avatar, name and time views are optional in a layout; a tap on the avatar or the info bar opens
 * the sender's profile, a tap on the fail marker resends, a long press opens the message menu.
 */
public abstract class BaseChatDetailVH extends RecyclerView.ViewHolder {
    protected final String TAG = getClass().getSimpleName();
    protected ChatDetailAdapter mAdapter;
    public UIMessage msg;
    protected boolean isSending;
    protected boolean isGroup;
    protected String showUsername = "IF"; // 默认显示的用户名
    protected String showAvatar = "";   //用于展示的用户头像
    protected UIInfo uiInfo;
    protected ImageView avatarView;
    protected TextView nameView;
    protected TextView timeView;
    public ImageView failView;
    public View loadingView;

    public BaseChatDetailVH(View itemView, ChatDetailAdapter adapter) {
        super(itemView);
        mAdapter = adapter;
        // Until the first bind, the holder counts as showing an own message in a one-to-one chat.
        isSending = true;
        isGroup = false;
        ButterKnife.bind(this, itemView);
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reads msg at press time, so the menu follows whatever message is bound now; the
                // listener returns whatever showFor reports.
                return DialogForChatVideoFrag.showFor(v, msg);
            }
        });
    }

    public void bindData(UIMessage data) {
        // A null message leaves the holder showing whatever it was last bound to.
        if (data == null) {
            return;
        }
        msg = data;
        isSending = (data.sender == Account.getUid());
        isGroup = data.isGroup;
        showUserInfo(msg);
        if (timeView != null) {
            timeView.setText(TimeUtils.changeTimeFormat(msg.stamp));
        }
        // Each bind clears a failure marker left from the row's previous message; the real state
        // comes back with the next status update.
        if (failView != null) {
            failView.setVisibility(View.INVISIBLE);
        }
        // The status views follow in each holder's bindData, once its own fields (such as isSnap) are set.
        mAdapter.onBindData(getAdapterPosition());
    }

    /**
     * Needs msg bound first. Codes with no case (2, 6, 8 and so on) leave both markers as they
     * are. Code 4 and codes 29, 100, 900 and 1000 all end in onMsgSendFail, which shows only the
     * fail view.
     */
    public void updateMsgStatus() {
        // Same status codes as the chat list rows (BaseChatVH).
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

    public abstract void updateFileStatus(int status);

    protected void showUserInfo(UIMessage info) {
        // uiInfo is cached per holder and fetched again only when the sender changes.
        if (uiInfo == null || uiInfo.infoId != info.sender) {
            // A null result is not kept, so the lookup runs again on the next bind.
            uiInfo = MsgManager.getInstance().getUIInfo(info.sender, (short) 1);
        }
        // Reset on every call, so a recycled holder never keeps the previous sender's name when no
        // source below supplies one.
        showUsername = "IF";
        showAvatar = "";
        // Sources are tried in order: own account, cached UIInfo, the group message's fromNick
        // JSON, then the local friend record.
        if (isSending) {
            User user = Account.getUser();
            showUsername = "我";
            showAvatar = user.headurl;
        } else if (uiInfo != null) {
            showUsername = uiInfo.name;
            showAvatar = uiInfo.avatarUrl;
        } else if (isGroup) {
            // fromNick must be a JSON object with name and headurl. If name parses but headurl is
            // missing, the name is shown with the empty avatar; a parse error leaves both
            // defaults.
            try {
                JSONObject json = new JSONObject(info.fromNick);
                showUsername = json.getString("name");
                showAvatar = json.getString("headurl");
            } catch (JSONException e) {
                L.e(TAG, "showUserInfo,fromNick=" + info.fromNick, e);
            }
        } else {
            // The friend's remark wins over the username; a friend missing from the database
            // leaves the defaults.
            Friend f = DbManager2.getInstance().getFriendByID(String.valueOf(info.sender));
            if (f != null) {
                showUsername = f.getRemark();
                if (TextUtils.isEmpty(showUsername)) {
                    showUsername = f.getUsername();
                }
                showAvatar = f.getHeadurl();
            }
        }
        // Name and avatar views are optional; the values are still computed when neither is
        // present, and stay in showUsername and showAvatar.
        if (nameView != null) {
            nameView.setText(showUsername);
        }
        if (avatarView != null) {
            ImageLoader.loadAvatar(avatarView.getContext(), showAvatar, avatarView);
        }
    }

    /**
     * 对方被设为黑名单
     */
    protected void onAddedToBlacklist() {
        L.i(TAG, "onAddedToBlacklist");
        showStatusViews(false, false);
    }

    protected void onMsgPlayed() {
        L.i(TAG, "onMsgPlayed");
        showStatusViews(false, false);
    }

    /**
     * 已读取
     */
    protected void onMsgRead() {
        L.i(TAG, "onMsgRead");
        showStatusViews(false, false);
    }

    /**
     * 发送失败
     */
    protected void onMsgSendFail() {
        L.i(TAG, "onMsgSendFail");
        showStatusViews(true, false);
    }

    /**
     * 发送成功
     */
    protected void onMsgSendSuccess() {
        L.i(TAG, "onMsgSendSuccess");
        showStatusViews(false, false);
    }

    protected void onMsgSended() {
        L.i(TAG, "onMsgSended");
        showStatusViews(false, false);
    }

    /**
     * 正在发送中
     */
    protected void onMsgSending() {
        L.i(TAG, "onMsgSending");
        showStatusViews(false, true);
    }

    /**
     * INVISIBLE rather than GONE keeps the markers' space, so the layout does not shift as the
     * state changes.
     */
    private void showStatusViews(boolean fail, boolean loading) {
        if (failView != null) {
            failView.setVisibility(fail ? View.VISIBLE : View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Shows the loading view at once instead of waiting for the next status update; a message from
     * someone else is left alone.
     */
    protected void onClickFailView(View view) {
        // Resend applies only to own messages.
        if (isSending) {
            MsgManager.getInstance().resendMessage(msg.msgUuid);
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Dispatches by view id. The avatar and the info bar open the profile with the sender id as a
     * string; any other id does nothing.
     */
    public void onClickCommen(View view) {
        switch (view.getId()) {
            case R.id.fail_view:
                onClickFailView(view);
                break;
            case R.id.avatar_view:
            case R.id.layout_info:
                mAdapter.viewUserCenter(String.valueOf(msg.sender));
                break;
        }
    }
}
