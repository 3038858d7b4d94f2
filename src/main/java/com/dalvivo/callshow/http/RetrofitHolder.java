package com.dalvivo.callshow.http;

import com.dalvivo.callshow.data.GlobalDataRepository;

import o.q;
import o.v.a.g_2;
import o.w.a.a;

public enum RetrofitHolder {
    INSTANCE;

    /**
     * Retrofit | 请求
     */
    private q mRetrofit = new q.b()
            .c(GlobalDataRepository.INSTANCE.getServiceAddress())//设置服务器路径
            .b(a.a())//设置数据解析器
            .a(g_2.d())//支持RxJava
            .j(OkHttpFactory.INSTANCE.getOkHttpClient())
            .f();

    public q getRetrofit() {
        return mRetrofit;
    }
}
