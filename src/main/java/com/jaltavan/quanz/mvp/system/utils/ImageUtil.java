/*
 * Reports an image file's MIME type by decoding only the file header.
 */
package com.jaltavan.quanz.mvp.system.utils;

import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * 读取图片文件头得到的类型, 如 "image/jpeg"; 不是图片时返回 null
     */
    public static String getFileType(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds no pixels are allocated, yet outMimeType is still filled in; it
        // stays null when the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outMimeType;
    }
}
