/*
 * Plain holder for one request's URL, raw reply text and parsed ResponseResult. Only the result
 * has a getter, so the URL and the raw text can be set but not read back.
 */
package com.jaltavan.quanz.mvp.system.third.net;

/**
 * 一次请求的响应: 请求地址, 原始响应文本和解析后的结果
 */
public class AppResponse {
    private String requestUrl;
    private String resposeStr;
    private ResponseResult responseResult;

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setResposeStr(String resposeStr) {
        this.resposeStr = resposeStr;
    }

    public ResponseResult getResponseResult() {
        return responseResult;
    }

    public void setResponseResult(ResponseResult responseResult) {
        this.responseResult = responseResult;
    }
}
