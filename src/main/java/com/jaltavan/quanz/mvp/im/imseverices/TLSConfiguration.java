/*
 * Static holder for the app id, the account type and the timeout in milliseconds. The public
 * setters fill it, and only classes in this package read it back. Any value never set stays 0.
 */
package com.jaltavan.quanz.mvp.im.imseverices;

/**
 * 登录服务 (TLS) 的配置.
 */
public class TLSConfiguration {
    private static int sdkAppid;
    private static int accountType;
    // 超时, 毫秒
    private static int timeout;

    public static void setSdkAppid(int appid) {
        sdkAppid = appid;
    }

    public static void setAccountType(int type) {
        accountType = type;
    }

    public static void setTimeout(int ms) {
        timeout = ms;
    }

    static int getSdkAppid() {
        return sdkAppid;
    }

    static int getAccountType() {
        return accountType;
    }

    static int getTimeout() {
        return timeout;
    }
}
