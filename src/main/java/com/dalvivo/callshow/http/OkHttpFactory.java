/*
 * Builds one OkHttpClient when the enum is first used, with a logging interceptor, retry on
 * connection failure and a 30-second read timeout. RetrofitHolder passes this client to Retrofit.
 * The interceptor stays at its default level, which logs nothing.
 */
package com.dalvivo.callshow.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public enum OkHttpFactory {
    INSTANCE;

    private final OkHttpClient mOkHttpClient;

    OkHttpFactory() {
        final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .retryOnConnectionFailure(true)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
