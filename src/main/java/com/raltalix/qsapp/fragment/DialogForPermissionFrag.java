/*
 * Shows the permission check layout as a dialog with no default title, which closes when
 * dialog_per_cancel is clicked.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

public class DialogForPermissionFrag extends BaseDialogFragment {

    public static DialogForPermissionFrag newInstance(Bundle args) {
        DialogForPermissionFrag instance = new DialogForPermissionFrag();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same style setup as the other no-title dialogs: style 2 with Dialog_NoTitle,
        // set in onCreate before the dialog exists.
        setStyle(2, R.style.Dialog_NoTitle);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_check_permission;
    }

    @OnClick(R.id.dialog_per_cancel)
    protected void clickEvents(View v) {
        this.dismiss();
    }
}
