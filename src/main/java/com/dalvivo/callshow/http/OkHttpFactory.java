package com.dalvivo.callshow.http;

import java.util.concurrent.TimeUnit;

import l.a0;

import okhttp3.logging.HttpLoggingInterceptor;

public enum OkHttpFactory {
    INSTANCE;

    /**
     * One client is built when the enum initialises, and every caller shares it.
     */
    private final a0 mOkHttpClient;

    OkHttpFactory() {
        // The logging interceptor is left at its default level.
        final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        mOkHttpClient = new a0.a()
                .c(logging)
                .i0(true)
                .g0(30, TimeUnit.SECONDS)
                .f();
    }

    public a0 getOkHttpClient() {
        return mOkHttpClient;
    }
}
