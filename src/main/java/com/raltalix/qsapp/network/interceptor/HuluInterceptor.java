/*
 * Rewrites outgoing requests for the app's API. For POST requests it collects the form or query
 * parameters, merges in a cached set of device parameters and 3DES-encrypts them as JSON into the
 * body. It then strips the URL query and appends the token while online. Every request next has
 * its host swapped for an address from the HTTP DNS service, with the Host header kept. When debug
 * is on, the request line is logged, and the response is buffered, decrypted with
 * HuluResponseBodyConverter's decoders and logged without consuming the body.
 */
package com.raltalix.qsapp.network.interceptor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.business.HuluKeyManager;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.convert.HuluResponseBodyConverter;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.MD5Utils;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.utils.ThreeDes;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class HuluInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Starts false, so nothing is logged until setDebug(true) is called.
     */
    private boolean mDebug;
    private String TAG = "HuluInterceptor";
    /**
     * Supplies host-to-address lookups for resolveHostToIp.
     */
    HttpDnsService httpDnsService;

    public HuluInterceptor(HttpDnsService httpDnsService) {
        this.httpDnsService = httpDnsService;
    }

    private Gson gson = new Gson();

    /**
     * Built on first use and then reused for the interceptor's lifetime. Values such as the
     * network type and carrier reflect the moment of the first request.
     */
    private HashMap<String, Object> mCommonParams;

    // 加密参数：系统参数、以及url或者form表单的参数
    private String encryptParams(Map params) {
        User user = Account.getUser();
        if (user == null) {
            throw new NullPointerException("\u83b7\u53d6User\u4fe1\u606f\u4e0d\u80fd\u4e3a\u7a7a");
        }

        if (params == null) {
            params = new HashMap<String, Object>();
        }
        // Common values overwrite request values with the same key. For example, a request
        // parameter uid ends up as the empty string set in getGeneralMap.
        params.putAll(getCommonParams()); //添加通用参数
        String tmp = gson.toJson(params);

        String uid = user.uid;
        String token = user.token;
        String key = MD5Utils.getMD5String(uid + HuluKeyManager.get(100) + token);
        String seret = key.substring(0, 24);
        String iv = key.substring(24, 32);
        String rs = ThreeDes.encode(tmp, seret, iv);
        return rs;
    }

    private Map getCommonParams() {
        if (mCommonParams == null) {
            synchronized (this) {
                if (mCommonParams == null) {
                    mCommonParams = getGeneralMap(LibApp.getAppContext());
                }
            }
        }
        return mCommonParams;
    }

    private Map<String, String> parseUrlParams(HttpUrl url) {
        Map<String, String> params = new HashMap<>();
        Set<String> names = url.queryParameterNames();
        if (names != null) {
            int size = names.size();
            for (int i = 0; i < size; i++) {
                // Reads pairs by index, so the values are taken exactly as OkHttp decoded them.
                params.put(url.queryParameterName(i), url.queryParameterValue(i));
            }
        }
        return params;
    }

    private Map<String, String> parseFormParams(RequestBody body) {
        Map<String, String> params = new HashMap<>();
        // Only called from extractParams after an instanceof FormBody check, so the cast cannot
        // fail there.
        FormBody formBody = (FormBody) body;
        if (formBody != null) {
            int size = formBody.size();
            for (int i = 0; i < size; i++) {
                params.put(formBody.name(i), formBody.value(i));
            }
        }
        return params;
    }

    /**
     * 解析IP
     */
    private Request resolveHostToIp(Request request) {
        String hostIp;
        HttpUrl currentHttpUrl = request.url();
        String hostName = currentHttpUrl.host();
        hostIp = httpDnsService.getIpByHost(hostName);

        if (!TextUtils.isEmpty(hostIp)) {
            String currentHttpUrlString = currentHttpUrl.toString().replaceFirst(currentHttpUrl.host(), hostIp);
            Request newRequest = request.newBuilder()
                    .header("Host", hostName)
                    .url(currentHttpUrlString)
                    .method(request.method(), request.body())
                    .build();
            return newRequest;
        }

        return request;
    }

    /**
     * The new body holds the cipher text under a JSON content type, and the URL is rebuilt by
     * buildTokenUrl.
     */
    private Request buildEncryptedRequest(Request request, Map params) {
        byte[] tmp = encryptBody(request, params);
        return request.newBuilder()
                .url(buildTokenUrl(request))
                .method(request.method(), RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), tmp))
                .build();
    }

    /**
     * Reached only while Account reports online. It adds the stored phone_number before the common
     * parameters, then encrypts with the same per-user key as encryptParams.
     */
    private String encryptParamsWithPhone(Map params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }

        User user = Account.getUser();
        params.put("phone_number", user.phone);

        params.putAll(getCommonParams()); //添加通用参数
        String tmp = gson.toJson(params);

        String uid = user.uid;
        String token = user.token;
        String key = MD5Utils.getMD5String(uid + HuluKeyManager.get(100) + token);
        String seret = key.substring(0, 24);
        String iv = key.substring(24, 32);
        String rs = ThreeDes.encode(tmp, seret, iv);
        return rs;
    }

    /**
     * Query parameters are dropped because they already travel in the encrypted body, except on
     * the upgrade path. For example, a path ending in system/upgrade keeps app_ver, build_num and
     * platform, and then gains token when online. Any other path keeps only the token.
     */
    private HttpUrl buildTokenUrl(Request request) {
        HttpUrl httpUrl = request.url();
        Set<String> paramsSet = httpUrl.queryParameterNames();
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (!httpUrl.encodedPath().contains(UPGRADE) && paramsSet != null && !paramsSet.isEmpty()) {
            for (String key : paramsSet) {
                builder.removeAllQueryParameters(key);
            }
        }
        if (Account.isOnLine()) {
            String token = Account.getUser().token;
            return builder
                    .addQueryParameter("token", token)
                    .build();
        } else {
            return builder
                    .build();
        }
    }

    /**
     * Picks among three schemes: the fast-login path while online, the per-user key while online,
     * and the fixed key pair otherwise.
     */
    private byte[] encryptBody(Request request, Map params) {
        String rs = "";
        if (Account.isOnLine()) {
            if (request.url().encodedPath().contains(FAST_LOGIN)) {//登陆接口需特殊处理
                rs = encryptParamsWithPhone(params);
            } else {
                rs = encryptParams(params);
            }
        } else {
            rs = encryptParamsBeforeLogin(params);
        }

        return rs.getBytes();
    }

    /**
     * Needs no user, which lets requests made before login be encrypted.
     */
    private String encryptParamsBeforeLogin(Map params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.putAll(getCommonParams()); // 添加通用参数
        String tmp = gson.toJson(params);
        String rs = ThreeDes.encode(tmp, HuluKeyManager.get(101), HuluKeyManager.get(102));
        return rs;
    }

    /**
     * Logs only the method, URL, protocol and length. The encrypted body itself is never printed
     * here.
     */
    private void logRequest(Request request, Connection connection) {
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        try {
            logDebug("--> " + request.method() + ' ' + request.url() + ' ' + protocol);

            RequestBody requestBody = request.body();

            if (requestBody != null) {
                logDebug("Content-Length: " + requestBody.contentLength());
                logDebug("--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
            } else {
                logDebug("--> END " + request.method());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The params map was mutated during encryption, so the logged RequestBody shows plaintext
     * including the common parameters. For fast login it also includes phone_number.
     */
    private void logResponse(Response response, Map params, long tookMs) throws IOException {
        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        logDebug("<-- " + response.code() + ' ' + response.message() + ' ' + response.request().url() + " (" + tookMs + "ms" + ", " + bodySize + " body)");
        if (params != null && !params.isEmpty()) {
            logDebug("RequestBody: " + gson.toJson(params));
        }
        BufferedSource source = responseBody.source();
        // Pulls the whole body into the source's buffer so it can be copied without consuming what
        // the caller will read.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            try {
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                logDebug("");
                logDebug("\u65e0\u6cd5\u89e3\u6790Response\uff0c\u6709\u53ef\u80fd\u662f\u4e71\u7801\uff01");
                logDebug("<-- END HTTP");
                charset = UTF8;
            }
        }
        // An unknown length (-1) still passes, so only a body declared empty is skipped.
        if (contentLength != 0) {
            logDebug("");

            // Reading from a clone leaves the original buffer intact for the response converter.
            String res = buffer.clone().readString(charset);

            try {
                if (!res.startsWith("{") && !res.startsWith("[")) {
                    if (Account.isOnLine()) {
                        res = HuluResponseBodyConverter.decodeString3DES(res);
                    } else {
                        res = HuluResponseBodyConverter.decodeStringBeforeLogin(res);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                L.e(TAG, "HuluInterceptor -> responseLog:\u89e3\u5bc6json\u5f02\u5e38 (HuluInterceptor.java:210)");
            }

            logDebug("ResponseBody: " + res);
        }
        logDebug("<-- END HTTP (" + buffer.size() + "-byte body)");
    }

    private void logDebug(String message) {
        L.d(TAG, message);
    }

    /**
     * Matched with contains on the encoded path, so any path that includes this text gets the
     * phone-number scheme.
     */
    public final String FAST_LOGIN = "login/fastlogin";
    public final String UPGRADE = "system/upgrade";

    /**
     * A FormBody takes precedence over URL query parameters. A null result is acceptable, because
     * each encrypt method substitutes an empty map.
     */
    private Map<String, String> extractParams(Request request) {
        Map<String, String> params = null;
        //request从Url或者FormBody读取参数
        if (request.body() != null && request.body() instanceof FormBody) { //FormBody
            params = parseFormParams(request.body());
        } else if (request.url().queryParameterNames() != null) { //pathParam
            params = parseUrlParams(request.url());
        }
        return params;
    }

    /**
     * Parameters must be read from the original request, because the encrypted request no longer
     * carries its form fields or most of its query.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request requestOrigin = chain.request();
        // 提取url参数以及form表单参数
        final Map params = extractParams(requestOrigin);

        Request currentRequest = requestOrigin;
        // Requests that are not POST skip encryption and the token, and only have their host
        // resolved.
        if (TextUtils.equals("POST", requestOrigin.method())) {
            currentRequest = buildEncryptedRequest(currentRequest, params);
        }

        // Resolution runs after encryption, so it works on the rebuilt URL that already holds the
        // token.
        currentRequest = resolveHostToIp(currentRequest);

        Connection connection = chain.connection();
        //请求Log
        if (isDebug()) {
            logRequest(currentRequest, connection);
        }

        try {
            long startNs = System.nanoTime();
            // The measured time covers only the network call, not the encryption work done before
            // it.
            final Response response = chain.proceed(currentRequest);
            // 响应Log
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
            if (isDebug()) {
                logResponse(response, params, tookMs);
            }

            return response;
        } catch (Exception e) {
            // The failure is logged and rethrown unchanged, so callers still receive the original
            // exception.
            L.e(TAG, ("<-- HTTP FAILED: " + e));
            throw e;
        }
    }

    public boolean isDebug() {
        return mDebug;
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException on unboxing.
     */
    public void setDebug(Boolean b) {
        mDebug = b;
    }

    /**
     * os_ver is stored as an Integer and so becomes a JSON number, while every other value is a
     * string. device_scale, channel and broken are constants, and uid is empty.
     */
    public static HashMap<String, Object> getGeneralMap(Context context) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("device_id", SystemUtils.getDeviceId());
        map.put("platform", "android");
        map.put("app_ver", SystemUtils.getAppVersion(context));
        map.put("model", Build.MODEL);
        map.put("os_ver", Build.VERSION.SDK_INT);
        map.put("device_width", Integer.toString(HuluConfig.getScreenWidth()));
        map.put("device_height", Integer.toString(HuluConfig.getScreenHeight()));
        map.put("device_scale", "3");
        map.put("carrier", SystemUtils.getSimName(context));
        map.put("channel", "1");
        map.put("uid", "");
        map.put("net", SystemUtils.getCurrentNetType(context));
        map.put("broken", "false");
        return map;
    }
}
