package com.raltalix.qsapp.log;

import android.content.Context;

import java.util.Map;

/**
 * What a LogReporter attaches to its reports and how its LogSender sends them.
 */
public interface LogConfiguration {

    /**
     * Params sent once with each batch of events.
     */
    Map<String, String> buildStableCommonParams(Context context);

    /**
     * Params taken with each event at the time it is reported.
     */
    Map<String, String> buildVolatileCommonParams(Context context);

    LogSender.SenderPolicyModel getMobileSendPolicy();

    LogSender.SenderPolicyModel getWifiSendPolicy();
}
