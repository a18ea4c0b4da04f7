/*
 * Displays one web page in a WebView under a title bar. The page address and the title both come
 * from the intent that jumpTo builds. onCreate sets the title, enables JavaScript and installs a
 * plain WebViewClient so that followed links load in this same view. Back walks the page history
 * before it leaves, and onDestroy releases the WebView.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;

/**
 * Shows a web page (key_url) under a title bar (key_title); links open in the same page, and Back
 * goes back in the page's history first.
 */
public class CommonWebActivity extends BaseActivity {
    private static final String KEY_URL = "key_url";
    private static final String KEY_TITLE = "key_title";

    private WebView mWebView;

    /**
     * Writes both extras under the same keys that onCreate reads; a null url is allowed and just
     * leaves the page blank.
     */
    public static void jumpTo(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, CommonWebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(KEY_TITLE));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, a clicked link would be handed to another app instead of
        // loading here.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(KEY_URL);
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Once the page history is used up, the default back handling closes the activity.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Destroying the WebView here frees its resources before the activity goes.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
