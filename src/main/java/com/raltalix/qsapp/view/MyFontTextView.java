/*
 * A TextView that replaces its typeface with Lobster-Regular, loaded from the app assets,
 * whichever constructor creates it.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyFontTextView extends TextView {

    public MyFontTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public MyFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public MyFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context);
    }

    private void applyFont(Context context) {
        Typeface typeface ;
        // Runs once per instance, and this class keeps no shared Typeface between views.
        typeface = Typeface.createFromAsset(context.getAssets(), "font/Lobster-Regular.ttf");
        setTypeface(typeface);

    }

}
