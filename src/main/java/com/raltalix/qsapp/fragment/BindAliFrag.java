/*
 * Shows a dialog whose close button dismisses it and whose bind button hands the sign from its
 * arguments to bindByAlipay. The pay call runs on a pool thread, and its raw result is posted to
 * the UI handler, where onBindResult decides between success and failure.
 */
package com.raltalix.qsapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.PayResult;
import com.raltalix.qsapp.model.User;

/**
 * Asks to bind an Alipay account before a red packet can be paid (DialogPayRedFrag). "Bind" pays
 * the sign that redPacketService.bindAlipayAccount gave (argument key_ali_pay_sign) through the pay
 * SDK on a pool thread; when the SDK answers paid ("9000") the account is marked bound
 * (User.isbindalipay) and the dialog closes.
 */
public class BindAliFrag extends BaseDialogFragment {

    /**
     * args must hold key_ali_pay_sign; without it bindByAlipay gets null and only shows the
     * failure toast.
     */
    public static BindAliFrag newInstance(@NonNull Bundle args) {
        BindAliFrag fragment = new BindAliFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_bind_ali;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        contentView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.action_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindByAlipay(getArguments().getString("key_ali_pay_sign"));
            }
        });
    }

    private void bindByAlipay(final String sign) {
        final Activity activity = getActivity();
        // Checked before leaving the main thread: PayTask needs the activity, and an empty sign is
        // reported as a failed bind without calling the SDK.
        if (activity == null || TextUtils.isEmpty(sign)) {
            showToast(R.string.rp_bind_ali_failed);
            return;
        }
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                // pay blocks until the pay SDK returns, which is why it runs on a pool thread and
                // not on the main thread.
                final String result = new PayTask(activity).pay(sign, true);
                // Posting back lets onBindResult show toasts and dismiss the dialog on the main
                // thread.
                HuLuApplication.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onBindResult(result);
                    }
                });
            }
        });
    }

    private void onBindResult(String resultStr) {
        // Only a result status of exactly 9000 counts as bound; any other status, including null,
        // shows the failure toast.
        if (TextUtils.equals(new PayResult(resultStr).getResultStatus(), "9000")) {
            User user = Account.getUser();
            user.isbindalipay = 1;
            Account.updateUser(user);
            showToast(R.string.rp_bind_ali_success);
            // The fragment may have been detached while the pay screen was up, so dismiss is
            // called only while it is still added.
            if (isAdded()) dismiss();
        } else {
            showToast(R.string.rp_bind_ali_failed);
        }
    }
}
