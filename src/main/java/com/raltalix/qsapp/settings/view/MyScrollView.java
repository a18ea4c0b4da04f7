/*
 * Behaves as a plain ScrollView: both constructors only pass their arguments on, and the
 * two-argument one serves layout inflation.
 */
package com.raltalix.qsapp.settings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView of the red packet details dialog.
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
