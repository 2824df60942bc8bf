package com.jaltavan.quanz.mvp.system.application;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jaltavan.quanz.mvp.bean.area.YwxgBean;
import com.tencent.imsdk.TIMConversation;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口 (manifest 的 application): 保存全局 Context, 注册微信 API, 以及各页面共用的状态。
 */
public class LiveApp extends Application {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private static LiveApp instance;
    private static Context context;

    // 微信 API, 登录/分享/支付都通过它发送请求
    public static IWXAPI mWxApi;

    // 当前进入的圈子 id
    public static String themecircled = "0";
    // 收到的与我相关的新消息 (圈子页弹窗)
    public static List<YwxgBean.BodyBean> cuslist = new ArrayList<>();
    // 与我相关消息所在的会话 (标记已读用)
    public static TIMConversation conversation;
    // 打开与我相关/点赞/新成员列表的方式: 1 = 用 cuslist 中的数据, 2 = 从服务器加载
    public static int intenttype;
    // 背景音乐选择状态
    public static int isBgm;
    // 录制是否结束 (2 = 结束)
    public static int isRecordEnd;
    // 选中的背景音乐 id
    public static String songid = "";
    // 待发布视频的文字内容
    public static String videoCotent = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        registerToWX();
        // SimpleDraweeView 需要先初始化 Fresco
        Fresco.initialize(this);
        // 初始化腾讯 IM SDK (LoginActivity 之后登录)
        com.tencent.imsdk.TIMManager.getInstance().init(this);
    }

    private void registerToWX() {
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWxApi.registerApp(WX_APP_ID);
    }

    public static LiveApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getApplication() {
        return instance;
    }
}
