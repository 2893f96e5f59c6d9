package com.evriza.platform.config;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import retrofit2.Converter;
import retrofit2.Retrofit;

import okhttp3.OkHttpClient;

public class RetrofitFactory {
    private static Retrofit retrofit;

    public static Retrofit createRetrofit(String baseUrl, OkHttpClient client) {
        return createRetrofitWithConverter(baseUrl,client, new Retrofit2ConverterFactory());
    }

    public static Retrofit createRetrofitWithConverter(String baseUrl, OkHttpClient client, Converter.Factory factory) {
        // The first Retrofit built is kept. Later calls without a converter start from its builder,
        // so they inherit its converter factories.
        Retrofit.Builder builder = (retrofit == null || factory != null ? new Retrofit.Builder() : retrofit.newBuilder());
        builder.baseUrl(baseUrl);
        builder.client(client);
        if (factory != null) {
            builder.addConverterFactory(factory);
        }
        Retrofit ret = builder.build();

        if (retrofit == null) {
            // Only the first result is cached; later ones are returned but not stored.
            retrofit = ret;
        }
        return ret;
    }
}
