/*
 * Shows a dialog offering to save a QR code: tv_save calls the host's onSaveClickListener, if one
 * is set, and then closes, while tv_cancle just closes. The fragment does no saving itself and
 * takes no arguments.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

public class DialogForQrCodeFrag extends BaseDialogFragment {

    public static DialogForQrCodeFrag newInstance() {
        DialogForQrCodeFrag instance = new DialogForQrCodeFrag();
        return instance;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_save_qrcode;
    }

    @OnClick({R.id.tv_save, R.id.tv_cancle})
    void onClickActionButton(View v) {
        switch (v.getId()) {
            case R.id.tv_save: {
                // The listener is optional; without it a tap on save only dismisses.
                if (onSaveClickListener != null) {
                    onSaveClickListener.save();
                }
                dismiss();
            }
            break;
            case R.id.tv_cancle: {
                dismiss();
            }
            break;
        }
    }


    /**
     * 点击保存按钮的回调
     */
    public interface onSaveClickListener {
        void save();
    }

    /**
     * This field is public and may also be assigned directly; null means the save button has no
     * action.
     */
    public onSaveClickListener onSaveClickListener;

    public void setOnSaveClickListener(onSaveClickListener listener) {
        this.onSaveClickListener = listener;
    }
}
