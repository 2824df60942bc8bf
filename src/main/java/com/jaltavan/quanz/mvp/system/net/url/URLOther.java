/*
 * Lists the request paths for the upload, advert, upgrade, encryption-switch, banner and
 * push-message calls; only the push-message calls have _KEYS arrays. dealEncryCode passes data
 * through unchanged for the encryption-switch path. Its upload bypass checks for "/Upload/" with a
 * capital U, which the two lowercase upload paths here do not contain.
 */
package com.jaltavan.quanz.mvp.system.net.url;

/**
 * 其他模块相关接口
 */

public class URLOther {
    //头像上传接口
    public static final String URL_UPLOAD_HEAD_PIC = "/upload/uploadHeadPic";
    //获取招募信息接口
    public static final String URL_RECRUIT_INFO_URL = "/other/appAdvert";

    //获取版本更新信息
    public static final String URL_UPGRADE_APK = "/other/upgrade";


    //加密解密开关接口
    public  static final String URL_ENTRY_KEY="/other/apiEncryKey";

    //获取banner图
    public static final String URL_BANNER_LIST = "/other/bannerList";

    //获取推送信息列表
    public static final String URL_PUSH_LIST_LOG = "/other/pushLogList";
    public static final String[] URL_PUSH_LIST_LOG_KEYS = new String[]{"userToken", "pageNum", "pageSize"};
    
    //标记某条信息为已读
    public static final String URL_PUSH_READ_LOG = "/other/pushLogRead";
    public static final String[] URL_PUSH_READ_LOG_KEYS = new String[]{"userToken", "autoId"};

    //删除指定推送信息
    public static final String URL_PUSH_DEL_LOG = "/other/pushLogDel";
    /**
     * The key constant for the delete path is named URL_PUSH_LOG_DEL_KEYS, not after the path
     * constant.
     */
    public static final String[] URL_PUSH_LOG_DEL_KEYS = new String[]{"userToken", "autoId"};
    
    //获取未读信息条数
    public static final String URL_PUSH_UNREAD_COUNT_LOG = "/other/pushLogUnReadCnt";
    public static final String[] URL_PUSH_UNREAD_COUNT_KEYS = new String[]{"userToken" };

    //商品图片上传
    public static final String URL_GOODS_IMG="/upload/uploadGoodsImage";
}
