/*
 * Inflates a square chat-list footer cell from the trend layout and opens the invite-friend screen
 * when its invite view is clicked.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;

public class ChatListFooterViewGrid extends FrameLayout {
    public ChatListFooterViewGrid(Context context) {
        super(context);
    }

    public ChatListFooterViewGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListFooterViewGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures children against the width spec in both directions, then sets the height equal
        // to the measured width; a 240 px wide cell becomes 240 x 240.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        setMeasuredDimension(measuredWidth, measuredWidth);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    /**
     * Inflates with attachToRoot false, so the caller must add the view itself; parent only
     * supplies the context and layout params.
     */
    public static ChatListFooterViewGrid newInstance(ViewGroup parent) {
        return (ChatListFooterViewGrid) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list_footer_trend, parent, false);
    }



    /**
     * Bound to the invite view by the ButterKnife.bind call in onFinishInflate, so it fires only
     * on instances inflated from XML.
     */
    @OnClick(R.id.invite)
    public void onClick() {
        HuluNavigator.navToInviteFriend(getContext(), null, -1);
    }
}
