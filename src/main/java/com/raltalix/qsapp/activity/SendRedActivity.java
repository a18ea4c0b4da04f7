package com.raltalix.qsapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.fragment.SendRedFrag;

/**
 * Host of SendRedFrag (hulu://sendRed), the extras as its arguments: key_red_type (0 chat, paid
 * here; 1 video, handed back with RESULT_OK), key_red_receive_id, key_red_receive_type ("1" group).
 * Back is ignored while the packet is being made.
 */
public class SendRedActivity extends BaseActivity {
    private static final String TAG_SEND_RED = "sendRed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, SendRedFrag.newInstance(args), TAG_SEND_RED)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_SEND_RED);
        if (fragment instanceof SendRedFrag && fragment.getView() != null && ((SendRedFrag) fragment).isLoading()) {
            return;
        }
        super.onBackPressed();
    }
}
