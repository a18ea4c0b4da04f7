/*
 * Supplies Retrofit's converters: one reply reader and one request writer, both sharing the Gson
 * passed to create.
 */
package com.raltalix.qsapp.network.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads replies with HuluResponseBodyConverter (plain or 3DES-encrypted JSON) and writes request
 * bodies with RequestBodyConverter (Gson JSON).
 */
public final class HuluConverterFactory extends Converter.Factory {
    private final Gson gson;

    /**
     * Private, so instances come only from create.
     */
    private HuluConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static HuluConverterFactory create(Gson gson) {
        return new HuluConverterFactory(gson);
    }

    /**
     * Returns the same reader for every reply type and ignores the annotations, so every service
     * built with this factory decodes replies the same way.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new HuluResponseBodyConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Looks up a Gson adapter for each request body type as Retrofit asks for it.
        return new RequestBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
