package com.jaltavan.quanz.mvp.system.third.net;

public interface AppResponseCallback {
    /**
     * 返回成功
     * @param appResponse 返回内容
     */
    void successResponse(AppResponse appResponse) throws Exception;
    /**
     *返回失败
     * @param errorMsg 错误信息
     */
    void errorResponse(String errorMsg);
}
