package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.view.View;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

/**
 * Tells that the wallet password given for a payment was wrong (DialogPayRedFrag); the pay dialog
 * stays open behind it for another try.
 */
public class WarnPwdWrongFrag extends BaseDialogFragment {

    public static WarnPwdWrongFrag newInstance() {
        return new WarnPwdWrongFrag();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_pwd_wrong;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        contentView.findViewById(R.id.action_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
