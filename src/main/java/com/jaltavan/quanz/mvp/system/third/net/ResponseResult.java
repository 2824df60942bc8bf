/*
 * Mutable bean for the server's common reply envelope: a numeric result code, a success flag, and
 * the body as raw JSON text that callers parse again into their own type.
 */
package com.jaltavan.quanz.mvp.system.third.net;

/**
 * 服务器返回的统一结构: resultCode, success, body (JSON 文本)
 */
public class ResponseResult {
    private int resultCode;
    private boolean success;
    private String body;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
