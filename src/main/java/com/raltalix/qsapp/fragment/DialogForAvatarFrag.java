/*
 * Offers a gallery pick or cancel in a dialog; a gallery tap asks the hosting activity to pick an
 * avatar from the gallery when it is one of two known screens, then closes.
 */
package com.raltalix.qsapp.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.settings.SetUserNameActivity;
import com.raltalix.qsapp.ucenter.PreviewHeadActivity;

public class DialogForAvatarFrag extends BaseDialogFragment {
    public static DialogForAvatarFrag newInstance() {
        DialogForAvatarFrag f = new DialogForAvatarFrag();
        return f;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_create_avatar;
    }

    @OnClick({
            R.id.btnCancel,
            R.id.btnGallery
    })
    void onClickActionButton(View view) {
        switch (view.getId()) {
            case R.id.btnGallery:
                FragmentActivity ac = getActivity();
                // The two checks are independent; a null or unrelated activity fails both
                // instanceof tests, yet the dialog still closes.
                if (ac instanceof PreviewHeadActivity) {
                    ((PreviewHeadActivity) ac).getAvatarFromGallery();
                }

                if (ac instanceof SetUserNameActivity) {
                    ((SetUserNameActivity) ac).getAvatarFromGallery();
                }

                dismiss();
                break;

            case R.id.btnCancel:
                dismiss();
                break;
        }
    }
}
