/*
 * Sends two chosen events to a LogReporter built at construction, with common parameters supplied
 * by an anonymous LogConfiguration. The two metric-update methods merge metrics into
 * commonDimensions. The configuration copies that map into both the stable and the volatile
 * parameter maps, so a dimension set earlier shows up whenever parameters are built later. Action
 * and value events are named group_action and dropped unless that name is in EVENT_SET. Page and
 * lifecycle callbacks are ignored.
 */
package com.raltalix.qsapp.statis;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.log.LogConfiguration;
import com.raltalix.qsapp.log.LogReporter;
import com.raltalix.qsapp.log.LogReporterFactory;
import com.raltalix.qsapp.log.LogSender;
import com.raltalix.qsapp.statis.model.IMetrics;
import com.raltalix.qsapp.utils.SystemUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class IFStatisticsHandler implements IStatisticsHandler {

    /**
     * Both update methods write here and never remove keys, so a repeated key keeps only its
     * latest value; as a ConcurrentHashMap it throws NullPointerException if Statistics.toMap
     * yields a null key or value.
     */
    private Map<String, String> commonDimensions = new ConcurrentHashMap<>();

    private LogReporter logReporter;
    private LogConfiguration logConfiguration = new LogConfiguration() {

        @Override
        public Map<String, String> buildStableCommonParams(Context context) {
            // The dimensions go in first, so the fixed device keys below overwrite any dimension
            // of the same name; for example a metric named "model" is replaced by Build.MODEL.
            Map<String, String> stable = new HashMap<>();
            stable.putAll(commonDimensions);
            stable.put("model", Build.MODEL);
            stable.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
            stable.put("vc", String.valueOf(SystemUtils.getVersionCode(context)));
            stable.put("vn", SystemUtils.getVersionName(context));
            stable.put("mac", SystemUtils.getMacAddress(context));
            stable.put("imei", SystemUtils.getImei(context));
            stable.put("tz", TimeZone.getDefault().getID());
            stable.put("locale", Locale.getDefault().getDisplayName());
            stable.put("from", context.getPackageName());

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm.getSimCountryIso();
            if (TextUtils.isEmpty(op)) {
                // fall back to the network's country code
                op = tm.getNetworkCountryIso();
            }
            // When both the SIM and network country codes are empty, no "op" key is added at all,
            // rather than an empty value.
            if (!TextUtils.isEmpty(op)) {
                stable.put("op", op);
            }
            return stable;
        }

        @Override
        public Map<String, String> buildVolatileCommonParams(Context context) {
            // Volatile parameters are only a fresh copy of the current dimensions, without the
            // device fields.
            Map<String, String> volatileMap = new HashMap<>();
            volatileMap.putAll(commonDimensions);
            return volatileMap;
        }

        @Override
        public LogSender.SenderPolicyModel getMobileSendPolicy() {
            // Mobile and Wi-Fi return the same REAL_TIME policy, so sending does not depend on the
            // connection type.
            return new LogSender.SenderPolicyModel(LogSender.TimePolicy.REAL_TIME, 0L);
        }

        @Override
        public LogSender.SenderPolicyModel getWifiSendPolicy() {
            return new LogSender.SenderPolicyModel(LogSender.TimePolicy.REAL_TIME, 0L);
        }

    };

    /**
     * Entries are the joined group_action names; group "video" with action "play_duration" gives
     * "video_play_duration".
     */
    private static final Set<String> EVENT_SET = new HashSet<>();
    static {
        EVENT_SET.add("video_play_duration");
        EVENT_SET.add("video_play_start_download");
    }

    public IFStatisticsHandler() {
        // Field initializers run before the constructor body, so logConfiguration already exists
        // when it is handed to the factory together with the application context from LibApp.
        logReporter = LogReporterFactory.newLogReporter(LibApp.getAppContext(), logConfiguration);
    }

    private boolean isTrackedEvent(String event) {
        return EVENT_SET.contains(event);
    }

    @Override
    public void onPageStart(String pageName) {
        // no use
    }

    @Override
    public void onPageEnd(String pageName) {
        // no use
    }

    @Override
    public void onAppResume(Context context) {
        // no use
    }

    @Override
    public void onAppPause(Context context) {
        // no use
    }

    @Override
    public void onActionEvent(Context context, String group, String action, String label, List<IMetrics> metricsList) {
        // Only the joined name is checked, so a group "video_play" with action "duration" also
        // matches "video_play_duration".
        String category = group + "_" + action;
        if (isTrackedEvent(category)) {
            Map<String, String> valueMap = Statistics.toMap(metricsList);
            // A non-empty label is added under "label" and overwrites a metric of that name; a
            // null or empty label leaves the map unchanged.
            if (!TextUtils.isEmpty(label)) {
                valueMap.put("label", label);
            }
            logReporter.onActionEvent(category, valueMap);
        }
    }

    @Override
    public void onValueEvent(Context context, String group, String action, String label, long value, List<IMetrics> metricsList) {
        String category = group + "_" + action;
        if (isTrackedEvent(category)) {
            Map<String, String> valueMap = Statistics.toMap(metricsList);
            if (!TextUtils.isEmpty(label)) {
                valueMap.put("label", label);
            }
            // The numeric value goes to the reporter as its own argument, not inside valueMap.
            logReporter.onValueEvent(category, value, valueMap);
        }
    }

    @Override
    public void updateUserMetrics(List<IMetrics> metricsList) {
        // User and state metrics go into the same map, so neither kind is kept separate from the
        // other.
        commonDimensions.putAll(Statistics.toMap(metricsList));
    }

    @Override
    public void updateStateMetrics(List<IMetrics> metricsList) {
        commonDimensions.putAll(Statistics.toMap(metricsList));
    }
}
