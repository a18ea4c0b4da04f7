/*
 * An activity that only shows a fixed layout; onClose takes a View so a layout can name it as a
 * click handler, and it finishes the activity.
 */
package com.raltalix.qsapp.game;

import android.os.Bundle;
import android.view.View;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;

/**
 * The game's rules page; the back button closes it.
 */
public class NyedRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nyed_rule);
    }

    public void onClose(View v) {
        finish();
    }
}
