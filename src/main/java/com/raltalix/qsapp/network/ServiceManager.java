package com.raltalix.qsapp.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.google.gson.Gson;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.network.convert.HuluConverterFactory;
import com.raltalix.qsapp.network.interceptor.HuluInterceptor;

import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.PostQueryServices;
import retrofit2.Retrofit;
import retrofit2.http.ServiceUrl;

/**
 * The API services. Each service's base URL is its @ServiceUrl debug or release URL, by
 * HuluConfig.isDebugMode(); the system property "qsapp.api.server" (e.g. http://127.0.0.1:18080)
 * replaces its scheme, host and port. Methods are @POST with @PostQuery form fields, @Query URL
 * parameters, @Path segments and @FieldMap fields (calls built by retrofit2.PostQueryServices);
 * HuluInterceptor encrypts what they send and the converter reads the reply. Callbacks run on the
 * main thread.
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
        return PostQueryServices.create(retrofit, service);
    }
}
