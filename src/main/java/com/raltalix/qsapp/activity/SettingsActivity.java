/*
 * Puts SettingsFrag, tagged so it can be found later, into fragment_container on a first start,
 * and forwards only the invite request's result to it.
 */
package com.raltalix.qsapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.fragment.SettingsFrag;

/**
 * Host of SettingsFrag. The invite screen is started for the activity (InviteLoginActivity.jumpTo,
 * request 8000), so its result is passed on to the fragment here.
 */
public class SettingsActivity extends BaseActivity {
    private static final int REQUEST_INVITE = 8000;
    private static final String TAG_SETTINGS = "settings";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Skipped on recreation, where the fragment manager restores the tagged fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new SettingsFrag(), TAG_SETTINGS)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes get only the base handling. The fragment is looked up by tag because
        // it may have been recreated, and if none is found the result is dropped.
        if (requestCode == REQUEST_INVITE) {
            Fragment settings = getSupportFragmentManager().findFragmentByTag(TAG_SETTINGS);
            if (settings != null) {
                settings.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
