/*
 * A dialog fragment built from dialog_find_pwd_warn; btn_close, action_done and dialogLayout all
 * dismiss it through onClick, which treats the three ids the same way.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

public class FindPwdWarnFrag extends BaseDialogFragment {


    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_find_pwd_warn;
    }

    @OnClick({R.id.btn_close, R.id.action_done, R.id.dialogLayout})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
            case R.id.dialogLayout:
                dismiss();
                break;
            case R.id.action_done:
                dismiss();
                break;
        }
    }
}
