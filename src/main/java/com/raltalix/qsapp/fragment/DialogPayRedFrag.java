/*
 * Lets the user pay for a red packet from the wallet balance or through Alipay. Before either
 * payment it checks the account. Without a bound Alipay account it requests a signing string and
 * opens BindAliFrag; without a payment password it opens the wallet screen to set one. An Alipay
 * payment runs on a pool thread and its result string comes back on the UI handler; if the
 * fragment is inactive by then, the string is parked in the static payStr and replayed in
 * onResume. Wallet payment starts from a password delivered to onActivityResult and sends a hash
 * of it to the server. Both paths end in onPayResult.
 */
package com.raltalix.qsapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.PreviewActivity;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.PayResult;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.MD5Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class DialogPayRedFrag extends BaseDialogFragment {
    private static final String TAG = "DialogPayWayFrag";
    @BindView(R.id.btnPayByWallet)
    TextView btnUseChange;
    /**
     * Read from key_red_type. 0 makes onPayResult notify a parent SendRedFrag and 1 makes it call
     * PreviewActivity.
     */
    protected int redType;
    /**
     * Read from key_pay_type. 0 blocks wallet payment with a toast, and 1 shows the wallet button
     * as selected.
     */
    int payType;
    /**
     * Static, so a pending Alipay result outlives an inactive instance. newInstance and
     * handlePayResult clear it.
     */
    private static String payStr;

    /**
     * The pay call runs on a pool thread and its result is posted to the UI handler. There it is
     * handled at once if the fragment is still attached with an activity, or stored for onResume
     * otherwise.
     */
    private void payByAlipay(final String sign) {
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                final String result = alipay.pay(sign, true);
                HuLuApplication.getUIHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (isActive()) {
                            handlePayResult(result);
                        } else {
                            payStr = result;
                        }
                    }


                });
            }
        });
    }

    /**
     * Clears payStr before dispatching, so onResume cannot handle the same result a second time.
     */
    private void handlePayResult(String resultStr) {
        PayResult result = new PayResult(resultStr);
        payStr = null;
        result.getResult();
        String resultStatus = result.getResultStatus();
        // resultStatus 为“9000”代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            onPayResult(true, getString(R.string.hint_pay_success), 0);
        }
        else {
            // “8000”代表支付结果还在等待确认
            if (TextUtils.equals(resultStatus, "8000")) {
                onPayResult(false, "支付结果确认中", 0);

            }
            else {
                // 其他值判断为支付失败
                onPayResult(false, "支付失败", 0);
            }
        }
    }

    /**
     * The Alipay callback checks this before touching the UI or showing toasts.
     */
    private boolean isActive() {
        return !(isDetached() || getActivity() == null);
    }

    /**
     * Resets payStr so that a result left over from an earlier dialog is not replayed by this one.
     */
    public static DialogPayRedFrag newInstance(@NonNull Bundle args) {
        DialogPayRedFrag mine = new DialogPayRedFrag();
        payStr = null;
        mine.setArguments(args);
        return mine;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_pay_way;
    }

    /**
     * Acts only on request code 3352 with RESULT_OK. A missing intent, or an empty "pwd" extra
     * inside payByWallet, leads to no payment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3352:
                    if (data != null) payByWallet(data.getStringExtra("pwd"));
                    break;
            }
        }
    }

    @OnClick({R.id.btnPayByWallet, R.id.btnPayBayAli, R.id.btn_close})
    void onClickActionButton(View sender) {
        if (sender.getId() == R.id.btn_close) {
            dismiss();
        }
        else {

            // Both pay buttons first need a bound Alipay account (isbindalipay == 1) and then a
            // payment password (issetpaypwd == 1). Only when both hold does the pressed button
            // choose the payment.
            User user = Account.getUser();
            if (user.isbindalipay != 1)
            {
                ServiceManager.redPacketService.bindAlipayAccount().enqueue(new AbstractSafeCallback<Data<Data, Object>>() {
                    @Override
                    public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                        if (response.body().isOk())
                        {
                            Data payData = response.body().data;
                            // Copies the arguments, so BindAliFrag gets the packet data plus the
                            // new signing string while this fragment's own bundle is left
                            // unchanged.
                            Bundle args = new Bundle(getArguments());
                            args.putString("key_ali_pay_sign", payData.alipaysign);
                            BindAliFrag fragment = BindAliFrag.newInstance(args);
                            fragment.show(DialogPayRedFrag.this, getFragmentManager(), "BindAli");
                        }
                    }

                    @Override
                    public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                        onPayResult(false, t.getMessage(), 0);
                    }
                });
            }
            else if (user.issetpaypwd != 1)
            {
                Bundle bundle = new Bundle();
                // This dialog stays open while the wallet screen opens on the page named by
                // key_frag_type.
                bundle.putString("key_frag_type", "setWalletPwd");
                HuluNavigator.navToWallet(getContext(), bundle, -1);
            }
            else {

                switch (sender.getId()) {
                    case R.id.btnPayByWallet:
                        // Wallet payment with payType 0 stops at a toast. Otherwise
                        // GetWalletPwdFrag is shown in the child fragment manager with the same
                        // arguments.
                        if (payType == 0) showToast("余额不足！");
                        else {
                            GetWalletPwdFrag fragment = GetWalletPwdFrag.newInstance(getArguments());
                            fragment.show(this, getChildFragmentManager(), "getPwd");
                        }
                        break;
                    case R.id.btnPayBayAli:
                        Bundle args = getArguments();
                        // Pays with the signing string that the caller put in the arguments under
                        // key_ali_pay_sign.
                        String sign = args.getString("key_ali_pay_sign");
                        payByAlipay(sign);
                        break;
                }
            }
        }

    }

    /**
     * On failure it shows hint, or a default text when hint is empty. On success, redType 0
     * notifies a parent SendRedFrag if there is one and then dismisses; redType 1 calls
     * checkToSendVideo(false), which needs the host activity to be a PreviewActivity. Other values
     * do nothing.
     */
    protected void onPayResult(boolean but, String hint, int type) {
        if (!but) showToast(TextUtils.isEmpty(hint) ? "支付失败！" : hint);
        else {
            if (redType == 0) {
                Fragment fragment = getParentFragment();
                if (fragment instanceof SendRedFrag) ((SendRedFrag) fragment).onSendRedSuccess();
                dismiss();
            }
            else if (redType == 1){
                ((PreviewActivity) getActivity()).checkToSendVideo(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays an Alipay result that arrived while the fragment was inactive.
        if (!TextUtils.isEmpty(payStr)) handlePayResult(payStr);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        redType = args.getInt("key_red_type");
        int wHint = args.getInt("key_wallet_amount");
        // The wallet amount is shown divided by 100, so 1234 becomes 12.34. Rounding an int first
        // changes nothing.
        double result = Math.round(wHint * 1d) / 100d;
        payType = args.getInt("key_pay_type");
        String hint = "零钱 (剩余￥" + result + ")";
        btnUseChange.setText(hint);
        btnUseChange.setSelected(payType == 1);
    }

    /**
     * Does nothing for an empty password. Otherwise it appends a fixed suffix to the password,
     * hashes it with MD5, and sends the hash with the packet id.
     */
    public void payByWallet(String pwd) {

        if (!TextUtils.isEmpty(pwd)) {

            Map<String, String> params = new HashMap<>();
            Bundle args = getArguments();
            params.put("redpacketid", args.getString("key_redpacket_id"));
            String pwdPass = pwd + "SALT_PLACEHOLDER";
            pwdPass = MD5Utils.getMD5String(pwdPass);
            params.put("pwd", pwdPass);


            ServiceManager.redPacketService.walletPay(args.getString("key_redpacket_id"),pwdPass).enqueue(new AbstractSafeCallback<Data<Data, Object>>() {
                @Override
                public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                    // Success is reported with type 1. errno 48004 replaces this dialog with
                    // FindPwdWarnFrag. Any other error shows WarnPwdWrongFrag on top of it, and if
                    // showing that fails, the error is only printed.
                    if (response.body().isOk())
                        onPayResult(true, getString(R.string.hint_pay_success), 1);
                    else if (response.body().errno == 48004)
                    {
                        FindPwdWarnFrag dialog = new FindPwdWarnFrag();
                        dialog.show(DialogPayRedFrag.this, getFragmentManager(), "findPwdWarnFrag");
                        dismiss();
                    }
                    else
                    {
                        WarnPwdWrongFrag frag = WarnPwdWrongFrag.newInstance();
                        try {
                            frag.show(DialogPayRedFrag.this, getFragmentManager(), "dialogWrongPwd");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                    onPayResult(false, t.getMessage(), 1);
                }
            });
        }
    }
}
