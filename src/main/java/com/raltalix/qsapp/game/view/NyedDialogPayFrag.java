/*
 * Dialog that shows an order's price and pays it with the Alipay SDK. newInstance stores the
 * order's fields in the arguments, onInflated reads the amount and sign from them, and the pay
 * button runs the blocking PayTask on a pool thread. The raw result is posted back to the UI
 * thread, turned into paid or not with a message, passed to NyedRechargeActivity.onPayResult with
 * the order's pay type, and then the dialog closes.
 */
package com.raltalix.qsapp.game.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.game.NyedRechargeActivity;
import com.raltalix.qsapp.model.PayResult;

/**
 * Pays a recharge order of the game with Alipay (the order's sign) and reports the result to
 * NyedRechargeActivity.onPayResult.
 */
public class NyedDialogPayFrag extends BaseDialogFragment {
    private static final String KEY_MONEY = "key_money";
    private static final String KEY_AMOUNT = "key_amount";
    private static final String KEY_ORDER_ID = "key_order_id";
    private static final String KEY_PAY_TYPE = "key_pay_type";
    private static final String KEY_SIGN = "key_ali_pay_sign";

    /** money: the yuan typed; amount: the order's amount in hundredths. */
    public static NyedDialogPayFrag newInstance(float money, int amount, String orderid, int paytype, String sign) {
        Bundle args = new Bundle();
        args.putFloat(KEY_MONEY, money);
        args.putInt(KEY_AMOUNT, amount);
        args.putString(KEY_ORDER_ID, orderid);
        args.putInt(KEY_PAY_TYPE, paytype);
        args.putString(KEY_SIGN, sign);
        NyedDialogPayFrag frag = new NyedDialogPayFrag();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_nyed_pay;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        TextView money = (TextView) contentView.findViewById(R.id.tv_pay_money);
        // The price comes from the amount, not the typed money: 1250 hundredths shows as ￥12.5.
        money.setText("￥" + args.getInt(KEY_AMOUNT) / 100f);
        contentView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.btnPayBayAli).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot start another payment while this one
                // runs; nothing here enables it again.
                v.setEnabled(false);
                payByAlipay(args.getString(KEY_SIGN));
            }
        });
    }

    private void payByAlipay(final String sign) {
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                // pay blocks until the Alipay flow ends, which is why it runs on a pool thread and
                // not on the UI thread.
                final String result = alipay.pay(sign, true);
                HuLuApplication.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left while paying; without an activity the result is
                        // dropped and onPayResult is not called.
                        if (getActivity() != null && !isDetached()) {
                            handlePayResult(result);
                        }
                    }
                });
            }
        });
    }

    /** resultStatus "9000" is paid, "8000" still being confirmed; anything else failed. */
    private void handlePayResult(@NonNull String resultStr) {
        String status = new PayResult(resultStr).getResultStatus();
        boolean paid = TextUtils.equals(status, "9000");
        String msg = paid ? "支付成功"
                : TextUtils.equals(status, "8000") ? "支付结果确认中" : "支付失败";
        int payType = getArguments().getInt(KEY_PAY_TYPE);
        // A host other than NyedRechargeActivity gets no result; the dialog still closes.
        if (getActivity() instanceof NyedRechargeActivity) {
            ((NyedRechargeActivity) getActivity()).onPayResult(paid, msg, payType);
        }
        // State loss is allowed because the result can arrive after the activity has saved its
        // state.
        dismissAllowingStateLoss();
    }
}
