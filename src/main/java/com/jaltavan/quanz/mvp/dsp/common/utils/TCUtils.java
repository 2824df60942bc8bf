/*
 * Provides two static helpers: a network check through ConnectivityManager, and a formatter that
 * turns milliseconds into minutes and seconds.
 */
package com.jaltavan.quanz.mvp.dsp.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * 短视频模块的工具方法.
 */
public class TCUtils {

    /**
     * 当前是否有可用的网络连接.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network rather than as an error.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, gives false.
        return info != null && info.isConnected();
    }

    /**
     * 毫秒转为 "分:秒", 例如 200000 -> "03:20".
     */
    public static String duration(long durationMs) {
        // Integer division drops leftover milliseconds, and minutes are not wrapped at an hour;
        // e.g. 3725999 ms gives 3725 s and "62:05".
        long seconds = durationMs / 1000;
        // Locale.CHINA fixes plain ASCII digits whatever the device locale is.
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
