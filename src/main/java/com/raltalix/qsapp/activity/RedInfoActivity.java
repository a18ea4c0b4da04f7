package com.raltalix.qsapp.activity;

import android.os.Bundle;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.fragment.RedInfoFrag;

/**
 * Host of a red packet's details, RedInfoFrag (hulu://openRed and hulu://redInfo), the extras as
 * its arguments: key_redpacket_id, key_redpacket_sender_uid, key_redpacket_sender_gid,
 * key_im_is_group.
 */
public class RedInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            showFragment(RedInfoFrag.newInstance(args), android.R.id.content, null);
        }
    }
}
