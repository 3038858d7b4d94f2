/*
 * Builds one Retrofit instance over the shared OkHttpClient, using Gson to parse responses and
 * RxJava 2 adapters so service methods can return Flowable. The base URL is read from
 * GlobalDataRepository once, when this class is initialised. Later changes to that address are not
 * picked up.
 */
package com.dalvivo.callshow.http;

import com.dalvivo.callshow.data.GlobalDataRepository;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public enum RetrofitHolder {
    INSTANCE;

    /**
     * Retrofit | 请求
     */
    private Retrofit mRetrofit = new Retrofit.Builder()
            .baseUrl(GlobalDataRepository.INSTANCE.getServiceAddress())//设置服务器路径
            .addConverterFactory(GsonConverterFactory.create())//设置数据解析器
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//支持RxJava
            .client(OkHttpFactory.INSTANCE.getOkHttpClient())
            .build();

    public Retrofit getRetrofit() {
        return mRetrofit;
    }
}
