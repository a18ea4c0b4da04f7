/*
 * Shows a confirmation dialog that either deletes a friend or blocks them, chosen by the isDel
 * argument. onViewCreated reads isDel and uid and sets the button label to match. A click on that
 * button calls the matching FriendDataSource method; the callback routes success through yes with
 * a mode string and failure through no. On delete success the chat with that uid is removed, the
 * optional hideInfoListener is told, and a CommonEvent carrying the uid is posted on the default
 * EventBus. On block success the chat is removed before yes runs.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.events.CommonEvent;

import org.greenrobot.eventbus.EventBus;

public class DialogForDelFriendFrag extends BaseDialogFragment {
    @BindView(R.id.delfriend)
    TextView delFriend;
    String uid;
    boolean isDel;

    /**
     * Lets the host react after success: del is called after a delete, and lahei after a block.
     */
    public interface hideInfoListener {
        void del();

        void lahei();
    }

    public static DialogForDelFriendFrag newInstance(Bundle args) {
        DialogForDelFriendFrag instance = new DialogForDelFriendFrag();
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_friend_del;
    }

    @OnClick({R.id.cancel, R.id.delfriend})
    void onClickActionButton(View v) {
        switch (v.getId()) {
            case R.id.cancel: {
                dismiss();
            }
            break;

            case R.id.delfriend: {
                // isDel picks the request; false, which includes the case where the key was
                // absent, means the block path.
                if (isDel) {
                    FriendDataSource.getInstance().delFriend(uid, new HuluDataSourceCallback() {
                        @Override
                        protected void onSafeSuccess(Object o) {
                            yes("del");
                            EventBus.getDefault().post(new CommonEvent<String>("event_del_friend_success", uid));
                        }

                        @Override
                        protected void onSafeFaile(DataSourceError e) {
                            no();
                        }
                    });
                } else {
                    FriendDataSource.getInstance().blockfriend(uid, new HuluDataSourceCallback() {
                        @Override
                        protected void onSafeSuccess(Object o) {
                            // uid is parsed as a long here and in yes, so it must hold a numeric
                            // id.
                            MsgManager.getInstance().deleteChat(Long.parseLong(uid));
                            yes("lahei");
                        }

                        @Override
                        protected void onSafeFaile(DataSourceError e) {
                            no();
                        }
                    });
                }
            }
            break;

        }
    }

    /**
     * Shared failure path for both requests: it shows a toast and closes without calling the
     * listener.
     */
    public void no() {
        showToast("网络异常");
        dismiss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isDel = getArguments().getBoolean("isDel");
        if (isDel) {
            delFriend.setText("删除");
        } else {
            delFriend.setText("拉黑");
        }
        uid = getArguments().getString("uid");
    }

    public hideInfoListener hidelistener;

    public void setHidelistener(hideInfoListener hidelistener) {
        this.hidelistener = hidelistener;
    }

    /**
     * For "del" the dialog is dismissed before the listener runs, and for "lahei" after it; any
     * other value only dismisses.
     */
    public void yes(String va) {
        if ("del".equals(va)) {
            MsgManager.getInstance().deleteChat(Long.parseLong(uid));
            dismiss();
            if (hidelistener != null) {
                hidelistener.del();
            }
        } else if ("lahei".equals(va)) {
            if (hidelistener != null) {
                hidelistener.lahei();
            }
            dismiss();
        } else {
            dismiss();
        }
    }
}
