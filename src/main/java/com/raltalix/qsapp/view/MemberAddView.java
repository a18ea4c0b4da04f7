/*
 * A PercentRelativeLayout row for adding a group member, built through newInstance from
 * footer_add_group_member. Its constructors and onFinishInflate only delegate to the superclass.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.raltalix.qsapp.R;

/**
 * 描述: 添加成员的item
 */
public class MemberAddView extends PercentRelativeLayout {

    public MemberAddView(Context context) {
        super(context);
    }

    public MemberAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The cast requires the layout's root to be this class; passing the parent with attachToRoot
     * false gives the view the parent's layout params without adding it.
     */
    public static MemberAddView newInstance(ViewGroup parent) {
        return (MemberAddView) LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_add_group_member, parent, false);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
