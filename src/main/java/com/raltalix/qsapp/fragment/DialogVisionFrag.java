/*
 * Shows a dialog with a message taken from the "text" argument, falling back to a built-in notice,
 * and two buttons. Cancel only dismisses. The other button opens the "safari_url" argument in
 * whatever app handles ACTION_VIEW and then dismisses.
 */
package com.raltalix.qsapp.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

public class DialogVisionFrag extends BaseDialogFragment {
    private Bundle args;
    @BindView(R.id.vision_text)
    TextView vision_text;

    /**
     * Reads args, which onViewCreated sets, so it relies on the view having been created; a
     * missing safari_url uses the default string.
     */
    private void openSafariUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(args.getString("safari_url",
                "http:www.messenger.example")));
        startActivity(intent);
    }

    public static DialogVisionFrag newInstance(@NonNull Bundle args) {
        DialogVisionFrag fragment = new DialogVisionFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_vision_check;
    }

    @OnClick({R.id.btnCancel, R.id.btnChange})
    void onClickActionButton(View tv) {
        switch (tv.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnChange:
                openSafariUrl();
                dismiss();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // args is kept in the field so openSafariUrl can read it later.
        args = getArguments();
        String text = args.getString("text",
                "当前版本不可用，请进行更新");
        vision_text.setText(text);
    }
}
