/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters; doMD5Code just
 * passes through to getMD5Code.
 */
package com.jaltavan.quanz.mvp.system.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要, 返回 32 位小写十六进制字符串
 */
public class MD5 {

    public static String getMD5Code(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a signed byte into 0–255 and %02x pads it to two digits:
                // -1 becomes "ff" and 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Both checked exceptions are rethrown unchecked; the Java platform requires MD5 and
            // UTF-8 to be available, so callers handle neither.
            throw new RuntimeException(e);
        }
    }

    public static String doMD5Code(String str) {
        return getMD5Code(str);
    }
}
