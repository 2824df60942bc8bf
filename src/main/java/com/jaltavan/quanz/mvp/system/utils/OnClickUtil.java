/*
 * Rate-limits clicks through one static timestamp shared by every caller, so a click on any view
 * counts against all of them.
 */
package com.jaltavan.quanz.mvp.system.utils;

import android.util.Log;

public class OnClickUtil {
    /**
     * 上一次点击的时间
     */
    public static long lastClickTime;
    public static long twolastClickTime;

    /**
     * 快速点击的间隔:1秒
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Returns true when at least 1000 ms have passed since the previous call. Every call resets
     * the timestamp, even a rejected one, so taps at 0, 800 and 1600 ms allow only the first.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        Log.i("tag", "isFastClick: " + (int) currentTime);
        boolean isAllowClick = false;

        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            isAllowClick = true;
        }
        twolastClickTime = lastClickTime;
        lastClickTime = currentTime;
        Log.i("tag", "onClick3: lkjhiuy" + isAllowClick);
        return isAllowClick;
    }
}
