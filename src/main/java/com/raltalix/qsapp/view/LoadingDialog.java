/*
 * A loading dialog using the style_dialog theme whose hint text can be set before or after it is
 * shown. setHintText always stores the text and writes it to the TextView once onCreate has built
 * the views; initViews reapplies the stored text.
 */
package com.raltalix.qsapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.raltalix.qsapp.R;

public class LoadingDialog extends Dialog {


    private String mHint;
    private TextView mTvHint;

    public LoadingDialog(Context context) {
        super(context, R.style.style_dialog);
    }

    private void initViews() {
        setContentView(R.layout.dialog_loading);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        // An unset or empty hint leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(mHint)) {
            mTvHint.setText(mHint);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public void setHintText(String text) {
        if (mTvHint != null) {
            mTvHint.setText(text);
        }
        mHint = text;
    }
}
