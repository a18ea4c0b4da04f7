package com.raltalix.qsapp.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.google.gson.Gson;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.network.convert.HuluConverterFactory;
import com.raltalix.qsapp.network.interceptor.HuluInterceptor;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.PostQuery;
import retrofit2.http.Query;
import retrofit2.http.ServiceUrl;

/**
 * The API services. Each service's base URL is its @ServiceUrl debug or release URL, by
 * HuluConfig.isDebugMode(); the system property "qsapp.api.server" (e.g. http://127.0.0.1:18080)
 * replaces its scheme, host and port. Methods are @POST with @PostQuery form fields, @Query URL
 * parameters, @Path segments and @FieldMap fields; HuluInterceptor encrypts what they send and
 * the converter reads the reply. Callbacks run on the main thread.
 */
public class ServiceManager {
    public static UserService userService;
    public static WithdrawService withdrawService;
    public static FcService fcService;
    public static FileService fileService;
    public static GameService gameService;
    public static RedPacketService redPacketService;
    public static TaskService taskService;
    public static GroupService groupService;

    static {
        init();
    }

    /** (Re)builds every service, e.g. after the develop mode was switched. */
    public static void init() {
        HuluInterceptor interceptor = new HuluInterceptor(new HttpDnsService());
        interceptor.setDebug(LibApp.getInstance().isDebugBuild());
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        userService = create(UserService.class, client);
        withdrawService = create(WithdrawService.class, client);
        fcService = create(FcService.class, client);
        fileService = create(FileService.class, client);
        gameService = create(GameService.class, client);
        redPacketService = create(RedPacketService.class, client);
        taskService = create(TaskService.class, client);
        groupService = create(GroupService.class, client);
    }

    public static String baseUrl(Class<?> service) {
        ServiceUrl url = service.getAnnotation(ServiceUrl.class);
        HttpUrl base = HttpUrl.get(HuluConfig.isDebugMode() ? url.debugurl() : url.releaseurl());
        String server = System.getProperty("qsapp.api.server");
        if (server != null && !server.isEmpty()) {
            HttpUrl s = HttpUrl.get(server);
            base = base.newBuilder().scheme(s.scheme()).host(s.host()).port(s.port()).build();
        }
        return base.toString();
    }

    private static <T> T create(Class<T> service, OkHttpClient client) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl(service))
                .client(client)
                .addConverterFactory(HuluConverterFactory.create(new Gson()))
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        main.post(command);
                    }
                })
                .build();
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        return newCall(retrofit, method, args);
                    }
                }));
    }

    /** Builds the POST request of one service method call, as Retrofit would with @FormUrlEncoded/@Field. */
    private static Call<Object> newCall(Retrofit retrofit, Method method, Object[] args) {
        String path = method.getAnnotation(POST.class).value();
        Annotation[][] params = method.getParameterAnnotations();
        for (int i = 0; i < params.length; i++) {
            for (Annotation a : params[i]) {
                if (a instanceof Path) {
                    path = path.replace("{" + ((Path) a).value() + "}", String.valueOf(args[i]));
                }
            }
        }
        HttpUrl.Builder url = retrofit.baseUrl().newBuilder(path);
        FormBody.Builder form = null;
        for (int i = 0; i < params.length; i++) {
            for (Annotation a : params[i]) {
                if (a instanceof Query) {
                    if (args[i] != null) url.addQueryParameter(((Query) a).value(), String.valueOf(args[i]));
                } else if (a instanceof PostQuery) {
                    if (form == null) form = new FormBody.Builder();
                    if (args[i] != null) form.add(((PostQuery) a).value(), String.valueOf(args[i]));
                } else if (a instanceof FieldMap) {
                    if (form == null) form = new FormBody.Builder();
                    if (args[i] != null) {
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) args[i]).entrySet()) {
                            if (e.getValue() != null) form.add(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                        }
                    }
                }
            }
        }
        RequestBody body = form != null ? form.build() : RequestBody.create(null, new byte[0]);
        Request request = new Request.Builder().url(url.build()).post(body).build();
        Converter<ResponseBody, Object> converter = retrofit.responseBodyConverter(
                ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0],
                method.getAnnotations());
        return new HuluCall<>(retrofit, request, converter);
    }

    /** A retrofit2.Call over one OkHttp call; replies are converted on OkHttp's thread. */
    private static final class HuluCall<T> implements Call<T> {
        private final Retrofit retrofit;
        private final Converter<ResponseBody, T> converter;
        private final okhttp3.Call raw;

        HuluCall(Retrofit retrofit, Request request, Converter<ResponseBody, T> converter) {
            this.retrofit = retrofit;
            this.converter = converter;
            this.raw = retrofit.callFactory().newCall(request);
        }

        @Override
        public Response<T> execute() throws IOException {
            return parse(raw.execute());
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            raw.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    deliver(callback, null, e);
                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                    Response<T> parsed;
                    try {
                        parsed = parse(response);
                    } catch (Throwable t) {
                        deliver(callback, null, t);
                        return;
                    }
                    deliver(callback, parsed, null);
                }
            });
        }

        private void deliver(final Callback<T> callback, final Response<T> response, final Throwable t) {
            retrofit.callbackExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (response != null) {
                        callback.onResponse(HuluCall.this, response);
                    } else {
                        callback.onFailure(HuluCall.this, t);
                    }
                }
            });
        }

        private Response<T> parse(okhttp3.Response response) throws IOException {
            ResponseBody body = response.body();
            try {
                if (!response.isSuccessful()) {
                    return Response.error(ResponseBody.create(body.contentType(), body.bytes()), response);
                }
                return Response.success(converter.convert(body), response);
            } finally {
                body.close();
            }
        }

        @Override
        public boolean isExecuted() {
            return raw.isExecuted();
        }

        @Override
        public void cancel() {
            raw.cancel();
        }

        @Override
        public boolean isCanceled() {
            return raw.isCanceled();
        }

        @SuppressWarnings("CloneDoesntCallSuperClone")
        @Override
        public Call<T> clone() {
            return new HuluCall<>(retrofit, raw.request(), converter);
        }

        @Override
        public Request request() {
            return raw.request();
        }

        @Override
        public Timeout timeout() {
            return raw.timeout();
        }
    }
}
