/*
 * Loads the agreement layout and wires its back control to close the screen.
 */
package com.raltalix.qsapp.activity;

import android.os.Bundle;
import android.view.View;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;

/**
 * Shows the user agreement text.
 */
public class UserAgreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreen);
        findViewById(R.id.agreen_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finish runs; no result is set for the caller.
                finish();
            }
        });
    }
}
