package com.jaltavan.quanz.mvp.system.constant;

/**
 * 全局常量和登录会话数据。
 * The session values are filled by LoginActivity after a successful login and read everywhere else.
 */
public class Const {
    // 腾讯云通信 SDK AppID 和账号类型 (TLS 登录配置)
    public static final int SDK_APPID = 1400000000;
    public static final int ACCOUNT_TYPE = 36862;

    // 用户 token: 每个请求的 userToken 头, 登录前为空串 (OkHttp 不接受 null 头)
    public static String usertoken1 = "";
    // 昵称
    public static String nickname = "";
    // 用户 id
    public static String uid = "";
    // 云通信 userSig
    public static String usersig = "";
    // 短视频上传签名
    public static String videosign = "";
    // 头像地址
    public static String headurl = "";
    // 邀请用 userKey
    public static String userKey = "";
    // 是否已发布过圈子 (未发布时上报位置)
    public static boolean isHasPushCircle;
    // 当前圈子中的身份 (identType, 1 走管理菜单)
    public static int myrole;
}
