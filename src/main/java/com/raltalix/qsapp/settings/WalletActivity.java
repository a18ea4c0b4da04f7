package com.raltalix.qsapp.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.fragment.WithDrawFrag;
import com.raltalix.qsapp.model.User;

/**
 * Wallet home: the pay password (set, or reset once set, on hulu://setWalletPwd), the bound Alipay
 * account, and withdrawal (WithDrawFrag, which takes the balance in fen under key_wallet_amount;
 * the balance comes with this screen's own extra of that name, 0 when not given).
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_SET_PWD = 6100;

    private TextView tvPwdState;
    private TextView tvAlipay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        tvPwdState = (TextView) findViewById(R.id.tv_wallet_pwd_state);
        tvAlipay = (TextView) findViewById(R.id.tv_wallet_alipay);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.layout_wallet_pwd).setOnClickListener(this);
        findViewById(R.id.layout_wallet_withdraw).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showAccountState();
    }

    private void showAccountState() {
        User user = Account.getUser();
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
                Bundle bundle = new Bundle();
                bundle.putBoolean("key_type_is_reset", Account.getUser().issetpaypwd == 1);
                HuluNavigator.navToWallet(this, bundle, REQUEST_SET_PWD);
                break;
            case R.id.layout_wallet_withdraw:
                Bundle args = new Bundle();
                args.putInt("key_wallet_amount", getIntent().getIntExtra("key_wallet_amount", 0));
                // The withdrawal page is shown over the wallet and Back returns here.
                showFragment(WithDrawFrag.newInstance(args), R.id.fragment_container, "withdraw");
                break;
        }
    }
}
