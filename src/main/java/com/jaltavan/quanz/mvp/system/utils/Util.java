/*
 * Encodes a Bitmap as PNG into a byte array, optionally recycling the bitmap afterwards.
 */
package com.jaltavan.quanz.mvp.system.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用: 图片转字节数组
 */
public class Util {

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality value of 100.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling comes after compress has already written the pixels into output; when
            // needRecycle is true the caller must not use bmp again.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
