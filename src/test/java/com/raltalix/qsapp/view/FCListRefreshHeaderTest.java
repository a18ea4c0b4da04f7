package com.raltalix.qsapp.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dinuscxj.refresh.RecyclerRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The friend-circle list's pull-to-refresh: the refresh layout with FCListRefreshHeader as its
 * header, set up as FcListFragV2 does.
 */
@RunWith(RobolectricTestRunner.class)
public class FCListRefreshHeaderTest {

    private RecyclerRefreshLayout layout;
    private int refreshes;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        layout = new RecyclerRefreshLayout(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        layout.addView(list, new ViewGroup.LayoutParams(-1, -1));
        layout.setRefreshTargetOffset(100);
        layout.setRefreshView(new FCListRefreshHeader(context), new ViewGroup.LayoutParams(-1, -2));
        layout.setOnRefreshListener(new RecyclerRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
    }

    private void pull(float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        float[] ys = {fromY, fromY + (toY - fromY) / 2, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, actions[i], 100, ys[i], 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
        MotionEvent up = MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 100, toY, 0);
        layout.dispatchTouchEvent(up);
        up.recycle();
    }

    @Test
    public void pullPastTheOffsetRefreshesOnce() {
        pull(10, 600);

        assertEquals(1, refreshes);
    }

    @Test
    public void shortPullDoesNotRefresh() {
        pull(10, 150);

        assertEquals(0, refreshes);
    }
}
