/*
 * Converts dp to pixels by the display density, rounding to the nearest pixel: 10 dp at density
 * 2.75 gives 27.5 + 0.5, which is 28 px.
 */
package com.jaltavan.quanz.mvp.system.utils;

import android.content.Context;

/**
 * dp 与 px 转换
 */
public class DensityUtil {

    public static int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
