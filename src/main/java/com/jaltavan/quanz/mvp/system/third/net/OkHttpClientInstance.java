/*
 * Lazily builds one OkHttpClient with 10-second connect and read timeouts and gives the same
 * client to every caller. synchronized keeps concurrent first calls from building two.
 */
package com.jaltavan.quanz.mvp.system.third.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 全局共用的 OkHttpClient (共用连接池和线程池)
 */
public class OkHttpClientInstance {
    private static OkHttpClient okHttpClient;

    public static synchronized OkHttpClient getOkhttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .build();
        }
        return okHttpClient;
    }
}
