/*
 * Static helpers: a connectivity check through ConnectivityManager and a fastjson serialisation of
 * request parameters.
 */
package com.jaltavan.quanz.mvp.system.third.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * 网络工具
 */
public class NetUtils {

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, info is null, which counts as disconnected.
        return info != null && info.isConnected();
    }

    /**
     * 请求参数转成 JSON 字符串
     */
    public static String transMapToString(Map<String, String> map) {
        return JSON.toJSONString(map);
    }
}
