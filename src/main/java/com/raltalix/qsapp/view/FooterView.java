/*
 * A list's load-more footer that switches between a progress spinner and a text view, and
 * remembers whether loading has ended. Instances are inflated from a layout by newInstance, and
 * ButterKnife binds the two child views once inflation finishes.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.R;

public class FooterView extends FrameLayout {

    /**
     * Reports whether setEnd was the last state change; setLoading resets it.
     */
    private boolean isEnd = false;

    /**
     * Optional binding; it stays null when the layout has no loading_view.
     */
    @Nullable
    @BindView(R.id.loading_view)
    ProgressBar loadingView;
    @BindView(R.id.tv_load_more)
    TextView textView;

    /**
     * Inflates without attaching, so the caller adds the view itself. The cast needs the layout's
     * root element to be a FooterView.
     */
    public static FooterView newInstance(ViewGroup parent) {
        FooterView loadView = (FooterView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_load_more, parent, false);
        return loadView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public FooterView(Context context) {
        super(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 加载完毕
     */
    public void setEnd() {
        // Flag and visibility change together, so isEnd matches what is shown.
        isEnd = true;
        loadingView.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
    }

    public boolean isEnd() {
        return isEnd;
    }

    /**
     * 加载中
     */
    public void setLoading() {
        // Undoes setEnd: the spinner shows again and the text hides.
        isEnd = false;
        loadingView.setVisibility(VISIBLE);
        textView.setVisibility(GONE);
    }




}
