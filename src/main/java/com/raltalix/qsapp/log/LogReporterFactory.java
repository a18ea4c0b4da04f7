package com.raltalix.qsapp.log;

import android.content.Context;

/**
 * Builds LogReporters that send to the log endpoint on the API server.
 */
public class LogReporterFactory {

    public static LogReporter newLogReporter(Context context, LogConfiguration configuration) {
        return new LogReporter(context, configuration, new LogSender(context, configuration));
    }
}
