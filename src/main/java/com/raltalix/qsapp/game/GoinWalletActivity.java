/*
 * Withdrawal screen: it shows the balance passed in as an extra and lets the user enter an amount
 * to take out, using GoinWalletPresenter for the checks and the request. The pay button is visible
 * only while checkMoney accepts the input. It is disabled during a request and enabled again on
 * failure, where one failure kind also shows a popup. On success the screen returns the negated
 * amount to the caller and closes.
 */
package com.raltalix.qsapp.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.game.presenter.GoinWalletPresenter;

public class GoinWalletActivity extends BaseActivity<GoinWalletPresenter> implements View.OnClickListener, GoinWalletPresenter.GoinWalletView {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.rl_root)
    RelativeLayout rootView;
    @BindView(R.id.et_money_limit)
    EditText mEtMoneyLimit;
    @BindView(R.id.tv_amount)
    TextView mTvAmount;
    @BindView(R.id.tv_go_pay)
    TextView mTvGoPay;

    /**
     * Reads mPresenter, so the presenter must exist before this runs. The amount is in hundredths,
     * so 1234 shows 12.34, and zero or a negative amount shows 0.0.
     */
    private void initViews() {
        float balance = 0;
        if (mPresenter.getAmount() > 0) {
            balance = mPresenter.getAmount() / 100f;
        }

        mTvAmount.setText("当前余额:" + balance);
        mEtMoneyLimit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               boolean check =  mPresenter.checkMoney(mEtMoneyLimit.getText().toString());
                // INVISIBLE keeps the button's layout space while the input is invalid.
                mTvGoPay.setVisibility(check ? View.VISIBLE : View.INVISIBLE);
            }
        });
        mTvGoPay.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_go_pay:
                mTvGoPay.setEnabled(false);
                // The button stays disabled when withdraw returns true, until withdrawFail enables
                // it. A false return enables it at once.
                boolean canPay = mPresenter.withdraw(mEtMoneyLimit.getText().toString());
                mTvGoPay.setEnabled(!canPay);
                break;
        }
    }

    /**
     * Starts the screen for a result with request code 2000. The amount is the balance in
     * hundredths.
     */
    public static void jumpTo(Activity context, int amount) {
        Intent intent = new Intent(context, GoinWalletActivity.class);
        intent.putExtra("amount", amount);
        context.startActivityForResult(intent, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roll_out);
        ButterKnife.bind(this);
        // Must come before initViews, which reads the presenter and the amount.
        new GoinWalletPresenter(this, getIntent().getIntExtra("amount", 0));
        initViews();
    }

    private PopupWindow window;

    @Override
    public void withdrawFail(boolean king) {
        mTvGoPay.setEnabled(true);
        if (king) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_game_wait, null);
            window = new PopupWindow(contentView);
            TextView know = (TextView) contentView.findViewById(R.id.tv_known);
            View close = contentView.findViewById(R.id.close);
            window.setFocusable(true);
            window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            ColorDrawable dw = new ColorDrawable(0x50000000);
            window.setBackgroundDrawable(dw);
            window.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            know.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                }
            });
        }
    }

    @Override
    public void withdrawSuccess(int money) {
        Intent data = new Intent();
        // Negated so the caller can add it like a recharge, for example 500 becomes -500.
        data.putExtra("key_recharge_money", -money);
        setResult(RESULT_OK, data);
        finish();
    }
}
