/*
 * Dialog that takes a wallet password to pay the amount it shows. onActivityCreated reads the
 * amount from the arguments, forces the soft keyboard up and focuses the grid input. Once the grid
 * is full, the password goes to the parent DialogPayRedFrag's payByWallet and the dialog closes.
 * The close buttons hide the keyboard and dismiss without paying. onGlobalLayout lifts the dialog
 * panel when the keyboard covers over a third of the root view.
 */
package com.raltalix.qsapp.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.view.passwdview.GridPasswordView;

public class GetWalletPwdFrag extends BaseDialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "GetWalletPwdFrag";

    @BindView(R.id.editPwd)
    GridPasswordView edittext;
    @BindView(R.id.dialog)
    View dialogView;
    @BindView(R.id.dialogLayout)
    View rootView;
    @BindView(R.id.needMoney)
    TextView needMoney;

    /**
     * Reused buffer for the visible window area, so onGlobalLayout allocates nothing on each
     * layout pass.
     */
    private Rect visibleFrame = new Rect();

    public static GetWalletPwdFrag newInstance(@NonNull Bundle args) {
        GetWalletPwdFrag fragment = new GetWalletPwdFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_input_pwd;
    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        Bundle args = getArguments();
        // A missing amount shows as zero; float concatenation turns 12.5 into "¥12.5" and 10 into
        // "¥10.0".
        float needed_money = args.getFloat("key_needed_money", 0F);
        needMoney.setText("¥" + needed_money);
        edittext.requestFocus();
        edittext.performClick();
        edittext.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }

            @Override
            public void onInputFinish(String psw) {
                // Fires once the grid is full; partial input reaching onTextChanged is ignored.
                payByWalletAndDismiss(psw);
            }
        });
    }

    @OnClick({R.id.btnDismiss, R.id.btn_close})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDismiss:
            case R.id.btn_close:
                SystemUtils.hideKeyboardFromFragment(getContext(), edittext);
                dismiss();
                break;
        }
    }

    /**
     * Requires the dialog to be a child of DialogPayRedFrag, since any other parent throws
     * ClassCastException at the cast; payment starts before the dialog closes.
     */
    private void payByWalletAndDismiss(final String psw) {
        ((DialogPayRedFrag) getParentFragment()).payByWallet(psw);
        dismiss();
    }

    @Override
    public void onGlobalLayout() {
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = rootView.getHeight();
        // Keyboard height is the root height minus the visible frame's height: a 1920-pixel root
        // with a visible frame from 0 to 1000 gives 920, which is above 640 (a third), so the
        // panel moves up by 920.
        int keyboardHeight = screenHeight - (visibleFrame.bottom - visibleFrame.top);
        final boolean isOpen = (keyboardHeight > screenHeight / 3);
        if (isOpen) {
            dialogView.setTranslationY(-keyboardHeight);
        }
    }
}
