/*
 * Single instance that copies the app id, account type and timeout out of TLSConfiguration when
 * initTlsSdk runs. Those setters must be called first, and changes made later are not picked up.
 */
package com.jaltavan.quanz.mvp.im.imseverices;

import android.content.Context;

/**
 * 登录服务 (TLS): 用 TLSConfiguration 的配置初始化.
 */
public class TLSService {
    private static TLSService tlsService = new TLSService();

    private Context context;
    private int sdkAppid;
    private int accountType;
    private int timeout;

    private TLSService() {
    }

    public static TLSService getInstance() {
        return tlsService;
    }

    public void initTlsSdk(Context context) {
        this.context = context.getApplicationContext();
        sdkAppid = TLSConfiguration.getSdkAppid();
        accountType = TLSConfiguration.getAccountType();
        timeout = TLSConfiguration.getTimeout();
    }
}
