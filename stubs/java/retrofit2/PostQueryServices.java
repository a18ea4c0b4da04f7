/*
 * Stand-in for what the served Retrofit (2.9.0) lacks: its service-method parser rejects the
 * project's @PostQuery. This builds each call of a service interface itself (the @POST path, @Path
 * segments, @Query URL parameters, @PostQuery and @FieldMap form fields) and hands on to the served
 * Retrofit for the base URL, converter, call factory and callback executor, and to OkHttp for the call.
 */
package retrofit2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Timeout;
import retrofit2.http.FieldMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.PostQuery;
import retrofit2.http.Query;

public final class PostQueryServices {

    private PostQueryServices() {
    }

    /** An implementation of the service interface whose calls go out through retrofit. */
    public static <T> T create(final Retrofit retrofit, Class<T> service) {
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
        // Only @POST is read, and no call adapter is used, unlike Retrofit's own proxy, so every
        // service method must carry @POST and return Call.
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
        return new PostCall<>(retrofit, request, converter);
    }

    /** A Call over one OkHttp call; replies are converted on OkHttp's thread. */
    private static final class PostCall<T> implements Call<T> {
        private final Retrofit retrofit;
        private final Converter<ResponseBody, T> converter;
        private final okhttp3.Call raw;

        PostCall(Retrofit retrofit, Request request, Converter<ResponseBody, T> converter) {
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
                        callback.onResponse(PostCall.this, response);
                    } else {
                        callback.onFailure(PostCall.this, t);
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
                // Unlike Retrofit, which returns a null body for 204 and 205 without converting,
                // this runs the converter on every successful reply.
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
            return new PostCall<>(retrofit, raw.request(), converter);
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
