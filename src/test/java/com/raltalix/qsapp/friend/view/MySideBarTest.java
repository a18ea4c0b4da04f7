/*
 * Checks that the side index bar reports the letter under a finger. The bar is laid out at 30 by
 * 400 pixels with four letters, so each letter spans 100 pixels. Synthetic touch events are
 * dispatched to it, and a listener records each report. A move that stays within a letter must not
 * report again, and a move below the bar must clamp to the last letter.
 */
package com.raltalix.qsapp.friend.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MySideBarTest {

    private static void touch(MySideBar bar, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // A one-pointer event at x 10, inside the 30 px width, so only y decides the letter.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        bar.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void touchReportsTheLetterUnderTheFinger() {
        MySideBar bar = new MySideBar(RuntimeEnvironment.getApplication());
        Map<String, Integer> positions = new HashMap<>();
        positions.put("A", 0);
        positions.put("C", 7);
        bar.setIndexList(Arrays.asList("A", "B", "C", "D"), positions);
        bar.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Measure and layout give the bar its 400 px height, and the per-letter height is derived
        // from that height.
        bar.layout(0, 0, 30, 400);
        final List<String> letters = new ArrayList<>();
        bar.setOnTouchingLetterChangedListener(new MySideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letters.add(s);
            }
        });

        // Each letter owns 100 px: 250 is in C; sliding within C says nothing new, and sliding
        // past the bottom stays on the last letter.
        touch(bar, MotionEvent.ACTION_DOWN, 250);
        touch(bar, MotionEvent.ACTION_MOVE, 290);
        touch(bar, MotionEvent.ACTION_MOVE, 450);
        touch(bar, MotionEvent.ACTION_UP, 450);

        // 250 gives C, 290 is still C and adds nothing, and 450 clamps to D, so exactly two
        // reports arrive.
        assertEquals(Arrays.asList("C", "D"), letters);
    }
}
