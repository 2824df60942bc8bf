/*
 * Shows a short message when a connectivity change leaves the device with no network. The work is
 * done by a static BroadcastReceiver nested in an otherwise empty Activity.
 */
package com.jaltavan.quanz.mvp.dsp.common.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.jaltavan.quanz.mvp.dsp.common.utils.TCUtils;

/**
 * 视频发布页. 发布在 HomeActivity 中进行, 这里只有它使用的网络变化监听.
 */
public class TCVideoPublisherActivity extends Activity {

    /**
     * 发布过程中网络断开时提示.
     */
    public static class NetchangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other broadcast actions are ignored, and a change that restores the network shows
            // nothing. The message appears for each connectivity broadcast that finds no network.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                    && !TCUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, "当前无网络连接", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
