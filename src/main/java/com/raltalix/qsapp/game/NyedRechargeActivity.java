/*
 * Lets the user enter an amount, limited by a CurrencyInputFilter built with 1000.0f, and pay it
 * through NyedRechargePresenter. onPay disables the pay button and asks the presenter to create an
 * order. The presenter answers with showPayWindow, which opens NyedDialogPayFrag, or with
 * showErrorWindow, which shows a popup; both enable the button again. onPayResult converts the
 * typed amount to cents, opens SendFriendActivityV2 with that sum plus the tmoney extra, and
 * returns the amount, pay type and order id to the caller of jumpTo.
 */
package com.raltalix.qsapp.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.friend.SendFriendActivityV2;
import com.raltalix.qsapp.game.presenter.NyedRechargePresenter;
import com.raltalix.qsapp.game.view.NyedDialogPayFrag;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.utils.CurrencyInputFilter;

public class NyedRechargeActivity extends BaseActivity<NyedRechargePresenter> implements View.OnClickListener, NyedRechargePresenter.NyedRechargeView {
    /**
     * Result extra holding the paid amount in cents, as computed in onPayResult.
     */
    public static final String KEY_RECHARGE_MONEY = "key_recharge_money";
    /**
     * Request code passed by jumpTo to startActivityForResult.
     */
    public static final int REQUEST_CODE = 4000;
    @BindView(R.id.et_money_limit)
    EditText mEvMoney;
    @BindView(R.id.tv_go_pay)
    TextView goPay;
    @BindView(R.id.rl_root)
    RelativeLayout rootView;
    /**
     * Popup built by showErrorWindow; each call replaces it with a new one.
     */
    private PopupWindow window;
    @BindView(R.id.tv_close)
    TextView cancle;

    /**
     * Requires showErrorWindow to have set window; it is called only from that popup's two
     * buttons.
     */
    private void dismissWindow() {
        window.dismiss();
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300);

    }

    /**
     * money is stored as the tmoney extra, which onPayResult adds unchanged to the paid cents.
     */
    public static void jumpTo(Activity activity, int money) {
        Intent intent = new Intent(activity, NyedRechargeActivity.class);
        intent.putExtra("tmoney", money);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Registered only on the close text, so that click finishes the screen without setting a
     * result, and the caller sees RESULT_CANCELED.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_put_money);
        mPresenter = new NyedRechargePresenter(this);
        mPresenter.start();
        cancle.setOnClickListener(this);
        mEvMoney.setFilters(new InputFilter[]{new CurrencyInputFilter(1000.0f) {
        }});

    }

    @OnClick(R.id.tv_go_pay)
    public void onPay(View v) {
        //防止用户重复点击
        goPay.setEnabled(false);
        // Sends the raw text; the button stays disabled until showPayWindow or showErrorWindow
        // runs.
        mPresenter.createOrder(mEvMoney.getText().toString());
    }

    /**
     * On failure only a toast appears and the screen stays open with the amount still entered.
     */
    public void onPayResult(boolean result, String msg, int payType) {
        if (result) {
            Intent intent = new Intent();
            int money = 0;
            try {
                // Converts to cents by rounding: "12.5" gives 1250. Fractions of a cent are
                // rounded, and text that does not parse leaves 0.
                money = Math.round(Float.parseFloat(mEvMoney.getText().toString()) * 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra(KEY_RECHARGE_MONEY, money);
            intent.putExtra("key_pay_type", payType);
            // The order id comes from the presenter, so this relies on an order having been
            // created by onPay.
            intent.putExtra("key_red_extra_msg", mPresenter.getOrderid());
            // Example: paying "12.5" with a tmoney of 300 passes 1550 to SendFriendActivityV2,
            // while KEY_RECHARGE_MONEY carries only 1250.
            SendFriendActivityV2.jumpTo(this, true, money + getIntent().getIntExtra("tmoney", 0));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            showToast(msg);
        }
    }

    @Override
    public void showErrorWindow(String msg) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_not_enough, null);
        TextView name = (TextView) contentView.findViewById(R.id.i_name);
        TextView ok = (TextView) contentView.findViewById(R.id.tv_ok);
        ImageView close = (ImageView) contentView.findViewById(R.id.close);
        // Full-screen, focusable popup drawn over a half-transparent black background; being
        // focusable, it takes key input and outside touches.
        window = new PopupWindow(contentView);
        window.setFocusable(true);
        window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        window.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        ColorDrawable drawable = new ColorDrawable(0x80000000);
        window.setBackgroundDrawable(drawable);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setAnimationStyle(R.style.popwin_anim_style);
        window.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        name.setText(msg);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissWindow();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissWindow();
            }
        });
        goPay.setEnabled(true);
    }

    @Override
    public void showPayWindow(CommonData commonData) {
        // Parses the typed text again, and commonData.amount is cast to int, which drops any
        // fraction.
        NyedDialogPayFrag frag = NyedDialogPayFrag.newInstance(Float.parseFloat(mEvMoney.getText().toString()), (int) commonData.amount, commonData.orderid, commonData.paytype, commonData.alipaysign);
        frag.show(NyedRechargeActivity.this, getSupportFragmentManager(), "paydialog");
        goPay.setEnabled(true);
    }
}
