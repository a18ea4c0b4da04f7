/*
 * A footer cell inflated from item_chat_footer whose find-friend area calls
 * HuluNavigator.navToInviteFriend with null and -1. newInstance inflates it without attaching it
 * to the parent. ButterKnife.bind in onFinishInflate runs after the children exist and wires that
 * click to onClick. onMeasure forces the cell to be square.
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

public class ChatListFooterViewV2 extends FrameLayout {

    public ChatListFooterViewV2(Context context) {
        super(context);
    }

    public ChatListFooterViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListFooterViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static ChatListFooterViewV2 newInstance(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false, so the caller adds the view itself; the cast throws
        // ClassCastException if the layout's root is another class.
        return (ChatListFooterViewV2) inflater.inflate(R.layout.item_chat_footer, parent, false);
    }

    @OnClick(R.id.layout_find_friend)
    public void onClick() {
        HuluNavigator.navToInviteFriend(getContext(), null, -1);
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

        // Children were measured with the width spec as their height spec too, and the final size
        // then copies the width, so a 360 px wide cell ends up 360 by 360 whatever height spec was
        // passed.
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
