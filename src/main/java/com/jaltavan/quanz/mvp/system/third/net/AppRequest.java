/*
 * postRequest checks connectivity and sends OkHttp POSTs. AppOKHttpRequest then calls
 * dealResponse, which decrypts the reply, parses it as a ResponseResult and passes it to the
 * caller's callback. A result code of -1 on any path except login-by-token calls requestNewToken.
 * That method logs in again with the stored token; on success it saves the new login and posts the
 * original params again, and any failure logs the user out.
 */
package com.jaltavan.quanz.mvp.system.third.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jaltavan.quanz.mvp.bean.user.UserLoginBean;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.net.url.URLOther;
import com.jaltavan.quanz.mvp.system.utils.LoginUtils;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class AppRequest {

    private static AppRequest ourInstance = new AppRequest();

    public static AppRequest getInstance() {
        return ourInstance;
    }

    private AppRequest() {
    }

    public void postRequest(final AppRequestParams params) {

        //检测网络
        if (!NetUtils.isNetworkConnected(LiveApp.getInstance().getApplicationContext())) {
            params.callback.errorResponse("网络未连接!");
            return;
        }

        boolean isUploadImage = params.isUploadImage;
        //根据不同的Type选择不同的网络加载方式
        if (params.netWorkLibType == AppRequestParams.NetWorkLibType.OKHTTP && !params.isUploadImage) {
            AppOKHttpRequest.getInstance().postRequest(params);
        }
    }

    public void cancelRequest(AppRequestParams.NetWorkLibType reqType, String requestUrl) {
        if (reqType == AppRequestParams.NetWorkLibType.OKHTTP) {
            OkHttpUtils.get().url(requestUrl).build().cancel();
        }
    }

    public void cancelRequest(String requestUrl) {
        cancelRequest(AppRequestParams.NetWorkLibType.OKHTTP, requestUrl);
    }

    public void dealResponse(AppRequestParams params, String response) {
        try {
            // Decrypts before parsing when params.encrypt is 1. If decryption fails it yields
            // null, which throws here and is reported as a parse error.
            String resultStr = dealEncryCode(params.requestUrl, response, EncryType.DENCRY_TYPE, params.encrypt);
            //如果token过期 请求新的token 重新请求数据
            AppResponse appResponse = new AppResponse();
            ResponseResult responseResult = JSON.parseObject(resultStr, ResponseResult.class);
            // Excluding the login-by-token path stops a -1 reply to the refresh itself from
            // starting another refresh; that reply goes to its callback like any other.
            if (responseResult.getResultCode() == -1 && !"/account/loginByToken".equals(params.requestUrl)) {
                //如果是token过期 请求新的token  其他地方出现token异常不处理
                requestNewToken(params);
            } else {
                //响应结果返回
                appResponse.setRequestUrl(params.requestUrl);
                // Stores the reply as it arrived, before decryption, next to the parsed result.
                appResponse.setResposeStr(response);
                appResponse.setResponseResult(responseResult);
                // An exception thrown by the caller's successResponse also lands in the catch
                // below and reaches errorResponse with the parse-error text.
                params.callback.successResponse(appResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
            params.callback.errorResponse("数据解析异常!");
        }
    }

    /**
     * token过期 请求新的token 重新请求数据
     *
     * @param previousParams
     */
    public void requestNewToken(final AppRequestParams previousParams) {
        final PreferenceUtil pUtil = PreferenceUtil.getInstance();
        final String userToken = pUtil.getUserToken();
        // With no stored token there is nothing to refresh with, so the user is logged out and the
        // original request ends without any callback.
        if (TextUtils.isEmpty(userToken)) {
            LoginUtils.quitLogin(pUtil, LiveApp.getInstance());
            return;
        }
        // The new params object keeps the constructor defaults: OkHttp, encrypted, not an upload.
        AppRequestParams params = new AppRequestParams();
        Map<String, String> map = new HashMap<>();
        map.put("userToken", userToken);
        params.requestUrl = "/account/loginByToken";
        params.mapParams = map;
        params.callback = new AppResponseCallback() {
            @Override
            public void successResponse(AppResponse appResponse) throws Exception {

                ResponseResult responseBean = appResponse.getResponseResult();

                if (responseBean.getSuccess()) {
                    UserLoginBean userLoginBean = JSON.parseObject(responseBean.getBody(), UserLoginBean.class);
                    // The new login and token are saved before the original params, not modified
                    // here, are posted again.
                    pUtil.setUserLoginBean(userLoginBean);
                    pUtil.setUserToken(userLoginBean.userToken);
                    AppRequest.this.postRequest(previousParams);
                } else {
                    LoginUtils.quitLogin(pUtil, LiveApp.getInstance());
                }
            }

            @Override
            public void errorResponse(String errorMsg) {
                LoginUtils.quitLogin(pUtil, LiveApp.getInstance());
            }
        };

        postRequest(params);
    }

    /**
     * 解密/加密
     *
     * @param requestUrl 请求地址
     * @param data       数据
     * @param type       解密/加密枚举标识
     * @param isEncrytpo 是否需要加密
     * @return 返回字符串
     */
    public String dealEncryCode(String requestUrl, String data, EncryType type, int isEncrytpo) {

        // An exact match on the encryption-switch path, or a case-sensitive match on "/Upload/",
        // returns data unchanged in both directions.
        if(requestUrl.equals(URLOther.URL_ENTRY_KEY) || requestUrl.contains("/Upload/")){
            return data;
        }

        if (EncryType.ENCRY_TYPE == type) {
            if(isEncrytpo == 1){
                // Removes the line breaks that Base64.DEFAULT inserts into the ciphertext.
                return AESUtils.getInstance().encryptAES(data).replace("\n", "");
            }
            return data;
        } else {
            if(isEncrytpo == 1){
                // Here the replace runs on the decrypted plaintext, so newlines inside the payload
                // itself are removed as well.
                return AESUtils.getInstance().decryptAES(data).replace("\n", "");
            }
            return data;
        }
    }

    /**
     * dealEncryCode treats any value other than ENCRY_TYPE as decryption.
     */
    public enum EncryType {
        //加密方式
        DENCRY_TYPE, ENCRY_TYPE
    }
}
