/*
 * Inflates the given layout into the activity, makes it the content view, then calls the
 * subclass's init hook, so subclasses can look up views in rootView.
 */
package com.raltalix.qsapp.friend.viewmodel;

import android.view.LayoutInflater;
import android.view.View;

import com.raltalix.qsapp.BaseActivity;

@Deprecated
public abstract class BaseActivityView implements View.OnClickListener {
    protected View rootView;
    protected BaseActivity context;

    public BaseActivityView(BaseActivity context, int rootView) {
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(rootView, null);
        context.setContentView(this.rootView);
        this.init();
    }

    public abstract void init();
}
