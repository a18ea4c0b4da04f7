package com.raltalix.qsapp.statis;

import android.content.Context;

import com.raltalix.qsapp.statis.model.IMetrics;

import java.util.List;

public interface IStatisticsHandler {

    /**
     * Called when a page starts.
     *
     * @param pageName Page Name
     */
    void onPageStart(String pageName);

    /**
     * Called when a page ends.
     *
     * @param pageName Page Name
     */
    void onPageEnd(String pageName);

    /**
     * Called when the app resumes.
     *
     * @param context Context
     */
    void onAppResume(Context context);

    /**
     * Called when the app pauses.
     *
     * @param context Context
     */
    void onAppPause(Context context);

    /**
     * Reports a single event identified by group and action, with an optional label and extra
     * metrics.
     */
    void onActionEvent(Context context, String group, String action, String label,
                       List<IMetrics> metricsList);

    /**
     * Same as onActionEvent but carries a numeric value.
     */
    void onValueEvent(Context context, String group, String action, String label, long value,
                      List<IMetrics> metricsList);

    /**
     * Supplies metrics an implementation may keep and attach to later events.
     */
    void updateUserMetrics(List<IMetrics> metricsList);

    void updateStateMetrics(List<IMetrics> metricsList);


}
