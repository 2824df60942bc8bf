/*
 * Click listener that forwards to onMultiClick only when at least 1000 ms have passed since the
 * last accepted click. The timestamp is static, so all instances share one window.
 */
package com.jaltavan.quanz.mvp.system.utils;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {

    /**
     * 两次点击按钮之间的点击间隔不能少于1000毫秒
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        // Only accepted clicks move the timestamp, so taps at 0, 800 and 1100 ms accept 0 and
        // 1100.
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(view);
        }
    }

    public abstract void onMultiClick(View view);

}
