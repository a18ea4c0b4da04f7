/*
 * A ViewPager that posts the same "event_touch_intercept" EventBus events as
 * InterceptRecyclerView, but only when it has more than one page. With paging possible, down and
 * move post false, and up or cancel post true after one second. With no adapter or a single page,
 * every touch event posts true at once. Touch handling itself is left to ViewPager.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.raltalix.qsapp.events.CommonEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 有一种特殊场景，viewpager 会与swipelayout和recyclerview 嵌套上去，加载监听的效果
 */
public class InterceptViewPager extends ViewPager {


    public InterceptViewPager(Context context) {
        super(context);
    }

    public InterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (getAdapter() != null && getAdapter().getCount() > 1) {

            if (event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_MOVE) {
                EventBus.getDefault().post(new CommonEvent<>("event_touch_intercept", false));
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new CommonEvent<>("event_touch_intercept", true));
                    }
                }, 1000);
            }

        } else {
            // Runs for each event, every move included, so a single-page pager posts true
            // repeatedly during a gesture.
            EventBus.getDefault().post(new CommonEvent<>("event_touch_intercept", true));
        }

        return super.dispatchTouchEvent(event);
    }
}
