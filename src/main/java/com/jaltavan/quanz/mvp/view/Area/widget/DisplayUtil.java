/*
 * Converts dp lengths to pixels for the other widgets, using the screen density and rounding to
 * the nearest pixel.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

import android.content.Context;

/**
 * dp与px的换算
 */
public class DisplayUtil {

    /**
     * dp转px，按屏幕密度四舍五入
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
