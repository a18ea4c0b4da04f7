package com.raltalix.qsapp.activity;

import android.os.Bundle;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.fragment.SetWalletPwdFrag;

/**
 * Host of the wallet password pages (hulu://setWalletPwd): SetWalletPwdFrag with the extras as its
 * arguments (key_type_is_reset: reset an existing password). The pages that follow (the second
 * entry, the security questions) go over it; the last one sets RESULT_OK and finishes.
 */
public class SetWalletPwdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            showFragment(SetWalletPwdFrag.newInstance(args), android.R.id.content, null);
        }
    }
}
