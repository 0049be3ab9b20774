/*
 * Builds one shared Retrofit client for APIClient when the class loads. It converts JSON with Gson
 * and subscribes each RxJava call on the io scheduler, so callers need no subscribeOn.
 */
package com.symeno.note.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

/**
 * 接口实例：请求在 io 线程执行，调用方只需 observeOn 主线程
 */
public class NetRequest {
    public static final APIClient APIInstance = new Retrofit.Builder()
            .baseUrl("http://203.0.113.10/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
            .create(APIClient.class);
}
