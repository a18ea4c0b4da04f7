package com.raltalix.qsapp.activity;

import android.os.Bundle;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.account.Account;

/**
 * The app's entry: a logged-in user (kept from the last start) goes straight home, anyone else to
 * the login screen. It shows nothing itself.
 */
public class LauncherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Account.isOnLine()) {
            HuluNavigator.navToHome(this, null, false, false);
        } else {
            HuluNavigator.navToLogin(this);
        }
        finish();
    }
}
