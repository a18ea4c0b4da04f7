package com.raltalix.qsapp.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.UserService;
import com.raltalix.qsapp.network.interceptor.HuluInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps log records and POSTs them to log/report on the API server, by the send policy of the
 * current network (mobile or Wi-Fi): form fields "common" (the stable common params, JSON) and
 * "events" (the records, a JSON array), encrypted by HuluInterceptor like every API request.
 * Without a network, or when a send fails, the records are kept for the next send.
 */
public class LogSender {
    private static final String TAG = "LogSender";

    public enum TimePolicy {
        /** Records go out as they come, once the policy's interval has passed since the last send. */
        REAL_TIME
    }

    public static class SenderPolicyModel {
        final TimePolicy timePolicy;
        final long interval;

        public SenderPolicyModel(TimePolicy timePolicy, long interval) {
            this.timePolicy = timePolicy;
            this.interval = interval;
        }
    }

    private final Context context;
    private final LogConfiguration configuration;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new HuluInterceptor(new HttpDnsService())).build();
    private final Gson gson = new Gson();
    private final List<Map<String, Object>> pending = new ArrayList<>();
    private long lastSendTime;

    LogSender(Context context, LogConfiguration configuration) {
        this.context = context;
        this.configuration = configuration;
    }

    synchronized void send(Map<String, Object> event) {
        pending.add(event);
        SenderPolicyModel policy = currentPolicy();
        if (policy == null || System.currentTimeMillis() - lastSendTime < policy.interval) {
            return;
        }
        FormBody body = new FormBody.Builder()
                .add("common", gson.toJson(configuration.buildStableCommonParams(context)))
                .add("events", gson.toJson(pending)).build();
        try (Response response = client.newCall(new Request.Builder().url(reportUrl()).post(body).build()).execute()) {
            String reply = response.body().string().trim();
            JsonElement errno = reply.startsWith("{") ? new JsonParser().parse(reply).getAsJsonObject().get("errno") : null;
            if (response.isSuccessful() && (errno == null || errno.getAsInt() == 0)) {
                pending.clear();
                lastSendTime = System.currentTimeMillis();
            } else {
                Log.w(TAG, "log report refused: " + response.code() + " " + reply);
            }
        } catch (IOException e) {
            Log.w(TAG, "log report failed: " + e);
        }
    }

    /**
     * The policy of the active network, or null when there is none.
     */
    private SenderPolicyModel currentPolicy() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI
                ? configuration.getWifiSendPolicy() : configuration.getMobileSendPolicy();
    }

    /** log/report below the API base URL, found as for the API client (ServiceManager.baseUrl). */
    static String reportUrl() {
        return HttpUrl.get(ServiceManager.baseUrl(UserService.class)).resolve("log/report").toString();
    }
}
