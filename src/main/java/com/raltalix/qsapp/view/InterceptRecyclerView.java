/*
 * A RecyclerView that reports its touch state on the default EventBus under the key
 * "event_touch_intercept". It posts false while a gesture is pressed or moving and true one second
 * after the gesture ends. Events are posted before normal dispatch, and the return value is
 * RecyclerView's own.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.raltalix.qsapp.events.CommonEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 问题修复，viewpager，swipelayout，recylerview 嵌套时
 */
public class InterceptRecyclerView extends RecyclerView {

    public InterceptRecyclerView(Context context) {
        super(context);
    }

    public InterceptRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {


        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            EventBus.getDefault().post(new CommonEvent<>("event_touch_intercept", false));
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Each up or cancel schedules its own delayed runnable and none is ever removed, so a
            // true posted for an earlier gesture can arrive during a later one.
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CommonEvent<>("event_touch_intercept", true));
                }
            }, 1000);
        }
        return super.dispatchTouchEvent(event);
    }
}
