/*
 * Marked deprecated. The screen's UI is handled by SearchActivityView; this activity fills in the
 * search text from the "key" extra when it is present and non-empty, and hides the keyboard
 * whenever it pauses.
 */
package com.raltalix.qsapp.friend;

import android.os.Bundle;
import android.view.View;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.friend.viewmodel.SearchActivityView;

@Deprecated
public class SearchActivity  extends BaseActivity {
    private SearchActivityView searchActivityView;

    public void back(View view) {
        this.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchActivityView = new SearchActivityView(this);
        // Null is checked first because toString on a missing extra would throw.
        if(getIntent().getStringExtra("key")!=null&&!"".equals(getIntent().getStringExtra("key").toString())){
            searchActivityView.setEdit(getIntent().getStringExtra("key").toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        searchActivityView.hideKeyboard();
    }
}
