/*
 * Every public method funnels into showText. When called from another thread, showText reposts
 * itself to the main looper. On the main thread it cancels the previous toast and shows a new one
 * built with the application context.
 */
package com.jaltavan.quanz.mvp.system.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jaltavan.quanz.mvp.system.application.LiveApp;

/**
 * Toast 工具: 只保留一个 Toast, 新提示替换旧提示; 可在任意线程调用, 总在主线程显示。
 */
public class BToast {
    private static Toast toast;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(Context context, String msg) {
        showText(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        showText(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg) {
        showText(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast1(String msg) {
        showText(LiveApp.getContext(), msg, Toast.LENGTH_SHORT);
    }

    private static void showText(final Context context, final String msg, final int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showText(context, msg, duration);
                }
            });
            return;
        }
        // Cancelling first stops rapid calls from queueing up, so only the latest message is
        // shown.
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the static field from holding on to an activity.
        toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.show();
    }
}
