package com.jaltavan.quanz.mvp.im.imbeans;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * IM 登录.
 */
public class LoginBusiness {

    private LoginBusiness() {
    }

    /**
     * 用 id 和签名登录 IM, 结果回调到 callBack.
     */
    public static void loginIm(String identify, String userSig, TIMCallBack callBack) {
        TIMManager.getInstance().login(identify, userSig, callBack);
    }
}
