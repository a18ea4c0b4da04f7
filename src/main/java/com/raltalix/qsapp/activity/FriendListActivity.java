/*
 * Hosts the friend-circle feed fragment in a single container; the static starter needs only a
 * Context.
 */
package com.raltalix.qsapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.fragment.FcListFragV2;

/**
 * Host of the friend-circle feed (FcListFragV2), opened from the home drawer.
 */
public class FriendListActivity extends BaseActivity {

    public static void startFriendListActivity(Context context) {
        context.startActivity(new Intent(context, FriendListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
        // After recreation the fragment manager restores the feed fragment itself, so adding it
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment(FcListFragV2.newInstance(), R.id.fragment_container, null);
        }
    }
}
