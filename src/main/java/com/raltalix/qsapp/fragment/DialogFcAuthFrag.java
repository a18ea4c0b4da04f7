/*
 * Shows a dialog for choosing who may see something. It turns the tapped button into a permission
 * level and reports it to a listing parent fragment and to an optional callback before closing.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

public class DialogFcAuthFrag extends BaseDialogFragment {
    public static DialogFcAuthFrag newInstance(@NonNull Bundle data) {
        DialogFcAuthFrag f = new DialogFcAuthFrag();
        f.setArguments(data);
        return f;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_set_fc_privacy;
    }

    @OnClick({
            R.id.btnPermissionAll,
            R.id.btnPermissionFriend,
            R.id.btnPermissionMe,
            R.id.btn_close
    })
    void onClickActionButton(View view) {
        // 0 = everyone, 1 = friends, 2 = only me
        int permission = 0;

        // btnPermissionAll matches no case and keeps the default 0; btn_close returns before
        // anyone is notified.
        switch (view.getId()) {
            case R.id.btnPermissionMe:
                permission = 2;
                break;

            case R.id.btnPermissionFriend:
                permission = 1;
                break;

            case R.id.btn_close:
                dismiss();
                return;
        }

        // A FcListFragV2 parent and mCallback can both be told the same value; when the parent
        // matches, dismiss() runs before it is told.
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof FcListFragV2) {
            dismiss();
            ((FcListFragV2) parent).onSetPermission(permission);
        }

        if (mCallback != null) {
            mCallback.onSetPermission(permission);
        }
        dismiss();
    }

    public void setCallback(DialogAuthCallback callback) {
        this.mCallback = callback;
    }

    public static interface DialogAuthCallback {
        void onSetPermission(int permission);
    }

    /**
     * Set only through setCallback; stays null unless the host supplies one.
     */
    private DialogAuthCallback mCallback;
}
