/*
 * Sets up the login layout and adds a LoginFragment to its container on a first start.
 */
package com.raltalix.qsapp.activity;

import android.os.Bundle;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.fragment.LoginFragment;

/**
 * Host of the phone and SMS-code login (hulu://account).
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // On recreation the restored fragment is already there, so adding it again would stack a
        // second copy.
        if (savedInstanceState == null) {
            showFragment(new LoginFragment(), R.id.fragment_container, null);
        }
    }
}
