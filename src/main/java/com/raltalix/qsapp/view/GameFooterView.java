/*
 * A LinearLayout footer whose measured height is fixed at 150 dp, converted to pixels by
 * DisplayUtils.dip2px, while its width comes from the normal LinearLayout measurement. Each
 * constructor computes that pixel height once, onFinishInflate binds ButterKnife views after the
 * layout children exist, and onMeasure replaces only the height.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.utils.DisplayUtils;

public class GameFooterView extends LinearLayout{

    private int mHeight;

    public GameFooterView(Context context) {
        super(context);
        initHeight();
    }

    public GameFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeight();
    }

    public GameFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeight();
    }

    public GameFooterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initHeight();
    }

    /**
     * Runs from every constructor, so mHeight is set before the first measure pass.
     */
    private void initHeight(){
        mHeight = DisplayUtils.dip2px(getContext(), 150f);
    }

    /**
     * The cast only succeeds if the layout's root element is this class; with attachToRoot false
     * the parent only supplies layout params, and the caller must add the view itself.
     */
    public static GameFooterView newInstance(ViewGroup parent) {
        return (GameFooterView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_friend_footer, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int height = getMeasuredHeight();
        // Whatever height the parent offered, the final measured height is always mHeight.
        setMeasuredDimension(getMeasuredWidth(), mHeight);
    }
}
