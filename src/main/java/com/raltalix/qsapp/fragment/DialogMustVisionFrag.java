/*
 * Shows a dialog with a mandatory-update message that the back key cannot close. Its button opens
 * a URL in an external app. The text and the URL both come from the arguments, each with a
 * built-in default.
 */
package com.raltalix.qsapp.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

public class DialogMustVisionFrag extends BaseDialogFragment {

    @BindView(R.id.vision_text)
    TextView vision_text;
    /**
     * Assigned in onViewCreated, so the button handler only works once the view has been created.
     */
    private Bundle args;

    public static DialogMustVisionFrag newInstance(@NonNull Bundle args) {
        DialogMustVisionFrag fragment = new DialogMustVisionFrag();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_vision_must;
    }

    @OnClick(R.id.btnChange)
    void onClickActionButton(View view) {
        switch (view.getId()) {
            case R.id.btnChange:
                // Uses the "safari_url" argument, falling back to a fixed default URL when it is
                // absent. ACTION_VIEW lets the system choose the app that handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(args.getString("safari_url", "https://www.baidu.com")));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        args = getArguments();

        String text = args.getString("text", "当前版本不可用，请进行更新");
        vision_text.setText(text);
        // Consume the back key so the dialog cannot be dismissed
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Every other key returns false and keeps its normal handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

}
