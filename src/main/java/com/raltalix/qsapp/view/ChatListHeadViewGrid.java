/*
 * A square RelativeLayout inflated from header_recommend_friends_grid, not attached to the parent
 * by newInstance. onFinishInflate calls ButterKnife.bind, although this class declares no bound
 * fields or click methods. onMeasure passes the width spec as the height spec and then sets the
 * measured height equal to the width.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.raltalix.qsapp.R;

public class ChatListHeadViewGrid extends RelativeLayout {

    public ChatListHeadViewGrid(Context context) {
        super(context);
    }

    public ChatListHeadViewGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListHeadViewGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static ChatListHeadViewGrid newInstance(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return (ChatListHeadViewGrid) inflater.inflate(R.layout.header_recommend_friends_grid, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square cell: height follows the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        // For example, a 400 px wide cell measures 400 by 400 whatever height spec the parent
        // passed.
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
