/*
 * onResume refreshes the screen each time it is shown: the password and Alipay lines come from the
 * cached Account user right away, then the balance from the server. onClick opens the password
 * flow or the withdrawal page, passing the last balance. onActivityResult turns an accepted
 * withdrawal's result extras into the withdrawResult page.
 */
package com.raltalix.qsapp.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.fragment.ValidSecretFrag;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Wallet home: the balance (redPacketService.getWalletAmount, in fen), the pay password (set on
 * hulu://setWalletPwd; once set, changed there after ValidSecretFrag checked a security answer), the
 * bound Alipay account, and withdrawal (WithDrawFrag, which takes the balance under key_wallet_amount;
 * an accepted one opens WithDrawResultFrag with its result, and the balance is asked again on return).
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the wallet pages; only REQUEST_WITHDRAW's result is read in
     * onActivityResult.
     */
    private static final int REQUEST_SET_PWD = 6100;
    private static final int REQUEST_WITHDRAW = 6101;

    private TextView tvPwdState;
    private TextView tvAlipay;
    private TextView tvBalance;
    /** The balance in fen, as the API last gave it. */
    private int walletAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        tvPwdState = (TextView) findViewById(R.id.tv_wallet_pwd_state);
        tvAlipay = (TextView) findViewById(R.id.tv_wallet_alipay);
        tvBalance = (TextView) findViewById(R.id.tv_wallet_balance);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.layout_wallet_pwd).setOnClickListener(this);
        findViewById(R.id.layout_wallet_withdraw).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Account state is shown before the request, so it appears without waiting on the network.
        showAccountState();
        ServiceManager.redPacketService.getWalletAmount().enqueue(new HuluCallback<Data<Data, Object>>(this) {
            @Override
            protected void onOk(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                walletAmount = response.body().data.walletamount;
                // Fen to yuan with two decimals: 12345 shows ¥123.45 and 5 shows ¥0.05, with the
                // #0.00 pattern keeping the leading zero.
                tvBalance.setText("¥" + new DecimalFormat("#0.00").format(walletAmount / 100d));
            }

            @Override
            protected void onNotOk(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                showToast(response.body().errmsg);
            }

            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                showToast(R.string.onError);
            }
        });
    }

    private void showAccountState() {
        User user = Account.getUser();
        // An issetpaypwd of 1 means a pay password exists; an empty alipayaccount shows the
        // unbound text instead of the account.
        tvPwdState.setText(user.issetpaypwd == 1 ? R.string.wallet_pwd_reset : R.string.wallet_pwd_unset);
        tvAlipay.setText(TextUtils.isEmpty(user.alipayaccount) ? getString(R.string.wallet_alipay_unbound) : user.alipayaccount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_wallet_pwd:
                if (Account.getUser().issetpaypwd == 1) {
                    // Once a password is set, changing it first goes through ValidSecretFrag's
                    // security question.
                    new ValidSecretFrag().show(this, getSupportFragmentManager(), "validSecret");
                } else {
                    // With no password yet, the wallet page opens with an empty Bundle under
                    // REQUEST_SET_PWD.
                    HuluNavigator.navToWallet(this, new Bundle(), REQUEST_SET_PWD);
                }
                break;
            case R.id.layout_wallet_withdraw:
                Bundle args = new Bundle();
                // The withdrawal page gets the balance in fen as last fetched, which is 0 if no
                // reply has arrived yet, and key_frag_type picks that page.
                args.putInt("key_wallet_amount", walletAmount);
                args.putString("key_frag_type", "withdraw");
                HuluNavigator.navToWallet(this, args, REQUEST_WITHDRAW);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted withdrawal comes back with RESULT_OK and data; its extras are reused as
        // they are, with key_frag_type switched so the same page shows the result.
        if (requestCode == REQUEST_WITHDRAW && resultCode == RESULT_OK && data != null) {
            Bundle result = data.getExtras();
            result.putString("key_frag_type", "withdrawResult");
            HuluNavigator.navToWallet(this, result, -1);
        }
    }
}
