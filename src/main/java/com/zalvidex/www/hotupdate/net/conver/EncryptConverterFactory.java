/*
 * Retrofit converter factory that hands request and response bodies to the encrypting converters,
 * all built on one shared Gson. For each method it resolves a Gson adapter for the declared type
 * and checks the method annotations for EncryptType. That flag decides whether the converter wraps
 * and encrypts the JSON or passes it through unchanged.
 */
package com.zalvidex.www.hotupdate.net.conver;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.zalvidex.www.hotupdate.net.annotation.EncryptType;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 加密Converter工厂
 */

public class EncryptConverterFactory extends Converter.Factory {

    private Gson mGson;

    /**
     * Only way to build the factory; the given Gson supplies both the adapters for the declared
     * types and the wrapper adapters used by the converters.
     */
    public static EncryptConverterFactory create(Gson gson) {
        return new EncryptConverterFactory(gson);
    }

    private EncryptConverterFactory(Gson gson) {
        mGson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        TypeAdapter<?> adapter = mGson.getAdapter(TypeToken.get(type));
        return new EncryptResponseBodyConverter<>(mGson, adapter, isEncrypt(annotations));
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        TypeAdapter<?> adapter = mGson.getAdapter(TypeToken.get(type));
        return new EncryptRequestBodyConverter<>(mGson, adapter, isEncrypt(methodAnnotations));
    }

    /**
     * True as soon as any annotation is EncryptType; an empty array gives false, so unmarked
     * methods use plain JSON.
     */
    private boolean isEncrypt(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof EncryptType) {
                return true;
            }
        }
        return false;
    }
}
