package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.fragment.InviteLoginFragment;

/**
 * Host of InviteLoginFragment: after an invite-only login (hulu://inviteLogin with code and
 * phone_number), or from settings to bind an invite code (isgame true).
 */
public class InviteLoginActivity extends BaseActivity {
    /** The request code SettingsFrag handles when the invite screen returns. */
    private static final int REQUEST_INVITE = 8000;

    public static void jumpTo(Activity activity, boolean isGame) {
        Intent intent = new Intent(activity, InviteLoginActivity.class);
        intent.putExtra("isgame", isGame);
        activity.startActivityForResult(intent, REQUEST_INVITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            showFragment(InviteLoginFragment.newInstance(args), R.id.fragment_container, null);
        }
    }
}
