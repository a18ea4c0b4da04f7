/*
 * Inflates a square chat-list footer cell and opens the invite-friend screen when its invite view
 * is clicked.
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

public class ChatListFooterView extends FrameLayout {
    public ChatListFooterView(Context context) {
        super(context);
    }

    public ChatListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the width spec as both specs, so children are measured against the width; the
        // height is then overwritten with the measured width, so a 320 px wide cell becomes 320 x
        // 320.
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
    public static ChatListFooterView newInstance(ViewGroup parent) {
        return (ChatListFooterView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list_footer, parent, false);
    }


    /**
     * Bound to the invite view by the ButterKnife.bind call in onFinishInflate, so it fires only
     * on instances inflated from XML.
     */
    @OnClick(R.id.invite)
    public void onClick() {

        HuluNavigator.navToInviteFriend(getContext(),null,-1);

    }
}
