/*
 * Bundles one request's path, string parameters, callback and options. The constructor sets
 * OkHttp, encryption on and no image upload, so callers set only what differs.
 */
package com.jaltavan.quanz.mvp.system.third.net;

import java.util.Map;

public class AppRequestParams {

    /**
     * 网络请求库类型
     */
    public static enum NetWorkLibType {
        OKHTTP
    }

    public String response;

    /**
     * 请求的连接
     */
    public String requestUrl;

    /**
     * 请求参数
     */
    public Map<String, String> mapParams;
    public Map<String, Object> mapFileParams;

    /**
     * 请求结果的回调
     */
    public AppResponseCallback callback;

    /**
     * 是否加密 1 加密
     */
    public int encrypt;

    /**
     * 网络框架类型
     */
    public NetWorkLibType netWorkLibType;
    public boolean isUploadImage;

    public AppRequestParams() {
        netWorkLibType = NetWorkLibType.OKHTTP; // default
        encrypt = 1;  //加密
        isUploadImage = false;
    }
}
