/*
 * Shows a notice dialog that only closes: a click on dialog_meiyan_open or on dialogLayout
 * dismisses it.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

public class DialogForMeiyanFrag extends BaseDialogFragment {

    public static DialogForMeiyanFrag newInstance(Bundle args) {
        DialogForMeiyanFrag instance = new DialogForMeiyanFrag();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle runs in onCreate because it must be called before the dialog is created; it
        // applies the Dialog_NoTitle theme with style 2, DialogFragment.STYLE_NO_FRAME.
        setStyle(2, R.style.Dialog_NoTitle);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_open_meiyan;
    }

    @OnClick({R.id.dialog_meiyan_open, R.id.dialogLayout})
    protected void clickEvents(View v) {
        switch (v.getId()) {
            case R.id.dialog_meiyan_open:
            case R.id.dialogLayout:
                this.dismiss();
                break;
        }
    }
}
