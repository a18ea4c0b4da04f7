/*
 * Tracks how long the app stays in the foreground from resume and pause callbacks, and stores the
 * durations and session counts through HuluConfig. The two lifecycle methods share the timing
 * fields and expect to be called alternately: onAppResume picks the start time and onAppPause
 * measures from it. Page, event and metrics callbacks do nothing.
 */
package com.raltalix.qsapp.statis;

import android.content.Context;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.statis.model.IMetrics;
import com.raltalix.qsapp.utils.TimeUtils;

import java.util.List;

public class CustomStatisticsHandler implements IStatisticsHandler {

    /**
     * Set by onAppPause once a duration is stored and cleared at the end of each onAppResume, so
     * the next resume starts a fresh span instead of counting the stored one again.
     */
    private boolean sessionRecorded = false;
    private long appStartTime;
    private long appEndTime;
    private long playStartTime;

    @Override
    public void onPageStart(String s) {

    }

    @Override
    public void onPageEnd(String s) {

    }

    @Override
    public void onAppResume(Context context) {
        long resumeTime = System.currentTimeMillis();
        // A new start is taken after a gap of more than 30 s or after a stored span; otherwise the
        // old start is kept. For example, pausing at 100000 ms and resuming at 120000 ms with
        // nothing stored merges the 20 s gap into one span. On the first resume appEndTime is 0,
        // so the gap is huge and the start is always set.
        if ((resumeTime - appEndTime) > 30000L || sessionRecorded) {
            appStartTime = resumeTime;
        }
        long sessionTime = HuluConfig.getSesssinTime();
        // Only a session time from the same day is compared; preSession is true when more than 30
        // s have passed since it.
        if(TimeUtils.isSameDay(resumeTime,sessionTime)){
            boolean preSession = (resumeTime - sessionTime) > 30000L;
            HuluConfig.setSessionCount(preSession);
        }
        sessionRecorded = false;
    }

    @Override
    public void onAppPause(Context context) {
        appEndTime = System.currentTimeMillis();
        // If onAppPause runs before any resume, appStartTime is 0 and the duration is the whole
        // epoch time, far above one day, so the span is dropped.
        long sessionDuration = appEndTime - appStartTime;
        // only sessions longer than 5 s and at most one day are recorded
        if (sessionDuration <= 86400000L && sessionDuration > 5000L) {
            HuluConfig.setAppDuration(sessionDuration);
            HuluConfig.setSessionTime();
            sessionRecorded = true;
        }
    }

    @Override
    public void onActionEvent(Context context, String s, String s1, String s2, List<IMetrics> list) {

    }

    @Override
    public void onValueEvent(Context context, String s, String s1, String s2, long l, List<IMetrics> list) {

    }

    @Override
    public void updateUserMetrics(List<IMetrics> list) {

    }

    @Override
    public void updateStateMetrics(List<IMetrics> list) {

    }
}
