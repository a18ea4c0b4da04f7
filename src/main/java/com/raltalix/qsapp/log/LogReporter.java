/*
 * Builds one record per event and passes it straight to the LogSender, which decides when records
 * go out.
 */
package com.raltalix.qsapp.log;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns events into log records (category, time, value, params and the volatile common params)
 * and hands them to the LogSender.
 */
public class LogReporter {

    private final Context context;
    private final LogConfiguration configuration;
    private final LogSender sender;

    /**
     * Package-private: reporters are made by LogReporterFactory, with a LogSender that shares the
     * same configuration.
     */
    LogReporter(Context context, LogConfiguration configuration, LogSender sender) {
        this.context = context;
        this.configuration = configuration;
        this.sender = sender;
    }

    public void onActionEvent(String category, Map<String, String> params) {
        report(category, null, params);
    }

    public void onValueEvent(String category, long value, Map<String, String> params) {
        report(category, value, params);
    }

    private void report(String category, Long value, Map<String, String> params) {
        // A linked map keeps the keys in the order category, time, value, params, common in the
        // sent JSON.
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("category", category);
        event.put("time", System.currentTimeMillis());
        // Action events pass a null value, so their records have no value key.
        if (value != null) {
            event.put("value", value);
        }
        event.put("params", params);
        // Built anew for each event, so these params reflect the moment of the report.
        event.put("common", configuration.buildVolatileCommonParams(context));
        sender.send(event);
    }
}
