package com.raltalix.qsapp.activity;

import android.os.Bundle;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.fragment.SetWalletPwdFrag;
import com.raltalix.qsapp.fragment.WithDrawFrag;
import com.raltalix.qsapp.fragment.WithDrawResultFrag;

/**
 * Host of the wallet's pages (hulu://setWalletPwd, HuluNavigator.navToWallet), chosen by the extra
 * key_frag_type: "withdraw" (WithDrawFrag; an accepted withdrawal sets RESULT_OK with its amount and
 * realname and finishes), "withdrawResult" (WithDrawResultFrag), else the password pages:
 * SetWalletPwdFrag with the extras as its arguments (key_type_is_reset: reset an existing password).
 * The pages that follow (the second entry, the security questions) go over it; the last one sets
 * RESULT_OK and finishes.
 */
public class SetWalletPwdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            String type = args.getString("key_frag_type");
            showFragment("withdraw".equals(type) ? WithDrawFrag.newInstance(args)
                    : "withdrawResult".equals(type) ? WithDrawResultFrag.newInstance(args)
                    : SetWalletPwdFrag.newInstance(args), android.R.id.content, null);
        }
    }
}
