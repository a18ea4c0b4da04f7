/*
 * Shows a more-actions dialog for one chat entry, set up by its arguments: key_chat_type (2 means
 * group; any other value, or none, means single chat), key_chat_id and key_chat_is_top_dialog.
 * onViewCreated labels the info and top buttons from these keys, and onClickActionButton handles
 * every tap. Info opens a group page for a result, or a user profile. Delete removes the chat
 * through MsgManager and then its stored messages. Top only asks the parent ChatListFrag to show a
 * hint. When the group page returns type exit, the parent list is refreshed before the dialog
 * closes.
 */
package com.raltalix.qsapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.friend.GroupInfoActivity;
import com.raltalix.qsapp.ucenter.UserProfileActivity;
import com.sankuai.xm.im.db.DBService;

public class DialogForChatFrag extends BaseDialogFragment {

    @BindView(R.id.top)
    TextView topDialogView;

    @BindView(R.id.info)
    TextView infoView;

    /**
     * Only picks the top button's label in onViewCreated; the top click never reads it.
     */
    boolean isTopDialog = false;


    /**
     * Set in onViewCreated and used by delete to choose the group or the single message table.
     */
    private boolean isGroup;

    public static DialogForChatFrag newInstance(@Nullable Bundle args) {
        DialogForChatFrag fragment = new DialogForChatFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_chat_message_more;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 5000) {
            if (data != null) {
                String type = data.getStringExtra("type");
                if (TextUtils.equals(type, "exit")) {
                    Fragment parent = getParentFragment();
                    if (parent instanceof ChatListFrag) {
                        ((ChatListFrag) parent).onRefresh(false);
                    }
                }
            }
        }
        // Any result for request 5000, OK or not, closes the dialog, because the group info tap
        // returned without dismissing.
        if (requestCode == 5000) {
            dismiss();
        }
    }

    @OnClick({R.id.top, R.id.delchat, R.id.info, R.id.cancel, R.id.layout_dismiss})
    void onClickActionButton(View view) {
        switch (view.getId()) {
            case R.id.info:
                // A missing type reads as 1, so only an explicit 2 opens the group page; a type of
                // 1 or 3 opens the user profile.
                short chatType = getArguments().getShort("key_chat_type", (short) 1);
                long chatId = getArguments().getLong("key_chat_id");
                if (chatType == 2) {
                    Intent intent = new Intent(getContext(), GroupInfoActivity.class);
                    // The id is passed as text, so chat id 42 becomes "42".
                    intent.putExtra("gid", chatId + "");
                    startActivityForResult(intent, 5000);
                    // The dialog stays until the result arrives, then onActivityResult closes it.
                    return;
                } else {
                    Intent intent = new Intent(getContext(), UserProfileActivity.class);
                    intent.putExtra("uid", chatId + "");
                    startActivity(intent);
                }
                break;
            // No pinning state changes here; the tap shows a hint and then closes.
            case R.id.top:
                Fragment parent = getParentFragment();
                if (parent instanceof ChatListFrag) {
                    ((ChatListFrag) parent).showToast(R.string.hint_look_forward, 50);
                }
                break;
            case R.id.delchat:
                long chatId1 = getArguments().getLong("key_chat_id");

                // The chat goes first, then its stored messages, and a table that is null is
                // skipped without error.
                MsgManager.getInstance().deleteChat(chatId1);

                if (isGroup) {
                    if (DBService.getInstance().getGrpMsgTable() != null)
                        DBService.getInstance().getGrpMsgTable().removeGrpMsg(chatId1);

                } else {
                    if (DBService.getInstance().getMsgTable() != null)
                        DBService.getInstance().getMsgTable().removeMsg(chatId1);
                }
                break;
        }
        // Every other id, including cancel and the dismiss area, ends by closing the dialog.
        dismiss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A chat type of 2 gives the group info label and any other value gives the profile label;
        // the top flag picks between the pin and unpin labels.
        isGroup = getArguments().getShort("key_chat_type", (short) 1) == 2;
        isTopDialog = getArguments().getBoolean("key_chat_is_top_dialog", false);
        infoView.setText(isGroup ? "群信息" : "个人中心");
        topDialogView.setText(isTopDialog ? "取消置顶" : "置顶");
    }
}
