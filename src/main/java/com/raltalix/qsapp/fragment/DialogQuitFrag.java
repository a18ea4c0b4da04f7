/*
 * Confirms logging out. The quit button calls Account.logout(true) without dismissing this dialog,
 * and the close button only dismisses it.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;

public class DialogQuitFrag extends BaseDialogFragment {


    public static DialogQuitFrag newInstance() {
        return new DialogQuitFrag();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_quit;
    }

    @OnClick({R.id.btn_quit, R.id.btn_close})
    void onClickQuit(View sender) {
        switch (sender.getId()) {
            case R.id.btn_quit:
                Account.logout(true);
                break;
            case R.id.btn_close:
                dismiss();
                break;
        }
    }
}
