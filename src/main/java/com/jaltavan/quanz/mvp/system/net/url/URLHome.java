/*
 * Holds the request paths for the home, live-room, gift, follow, anchor, goods-detail and activity
 * calls; each is a relative path that AppOKHttpRequest appends to its fixed host. Most paths sit
 * next to a _KEYS array of parameter names. Each array is a String[] of the kind
 * AppOKHttpRequest.arrayToMap takes, so a caller pairs it with a values array in the same order to
 * build the request map. A few paths have no key array.
 */
package com.jaltavan.quanz.mvp.system.net.url;

/**
 * 首页相关接口
 */

public class URLHome {

    /**
     * 获取其他人正在看的直播列表
     * /goods/goodsRoomPagedList
     */
    public static final String URL_GOOD_ROOM_LIST = "/goods/goodsRoomPagedList";
    /**
     * arrayToMap matches names by position, so values must follow this order; for example {token,
     * "1", "20"} gives pageNum=1 and pageSize=20.
     */
    public static final String[] URL_GOOD_ROOM_LIST_KEYS = new String[]{"userToken", "pageNum", "pageSize"};

    /**
     * 获取商品入场所需的房间信息
     * /goods/roomInfo
     */
    public static final String URL_ROOM_DETAIL_ENTER = "/goods/roomInfo";
    /**
     * The simple-detail, enter, quit and both push-live calls below use the same three names in
     * the same order, so one values array fits all of them.
     */
    public static final String[] URL_ROOM_DETAIL_ENTER_KEYS = new String[]{"goodsId", "roomId", "userToken"};

    /**
     * 获取商品入场所需的房间信息(简述信息)
     * /goods/goodsRoomDetail
     */
    public static final String URL_ROOM_DETAIL_SIMPLE = "/goods/goodsRoomDetail";
    public static final String[] URL_ROOM_DETAIL_SIMPLE_KEYS = new String[]{"goodsId", "roomId", "userToken"};

    /**
     * 获取当前商品相同时间段内其他商品信息
     * /goods/otherGoodsList
     */
    public static final String URL_OTHER_GOODS_LIST = "/goods/otherGoodsList";
    public static final String[] URL_OTHER_GOODS_LIST_KEYS = new String[]{"roomId"};

    /**
     * 切换商品
     * /goods/switchGoods
     */
    public static final String URL_SWITCH_GOODS = "/goods/switchGoods";
    public static final String[] URL_SWITCH_GOODS_KEYS = new String[]{"roomId", "goodsId"};

    /**
     * 进入房间
     * /live/userEnterRoom
     */
    public static final String URL_ENTER_ROOM = "/live/userEnterRoom";
    public static final String[] URL_ENTER_ROOM_KEYS = new String[]{"goodsId", "roomId", "userToken"};

    /**
     * 用户退出房间
     * /live/userQuitRoom
     */
    public static final String URL_QUIT_ROOM = "/live/userQuitRoom";
    public static final String[] URL_QUIT_ROOM_KEYS = new String[]{"goodsId", "roomId", "userToken"};

    /**
     * 开始直播
     * /live/startPushLive
     */
    public static final String URL_START_PUSH_LIVE = "/live/startPushLive";
    public static final String[] URL_START_PUSH_LIVE_KEYS = new String[]{"goodsId", "roomId", "userToken"};

    /**
     * 停止直播
     * /live/stopPushLive
     */
    public static final String URL_STOP_PUSH_LIVE = "/live/stopPushLive";
    public static final String[] URL_STOP_PUSH_LIVE_KEYS = new String[]{"goodsId", "roomId", "userToken"};

    /**
     * 礼物列表
     * /goods/giftList
     */
    public static final String GIFT_LIST = "/goods/giftList";
    /**
     * With an empty key list, arrayToMap returns an empty map at once and never reads the values
     * array.
     */
    public static final String[] GIFT_LIST_KEYS = new String[]{};

    /**
     * 关注与取消关注
     * /user/followToUser
     */
    public static final String FOLLOW_TO_USER = "/user/followToUser";
    public static final String[] FOLLOW_TO_USER_KEYS = new String[]{"userId" ,"userToken"};

    /**
     * 热门直播间
     * /goods/topHotRoom
     */
    public static final String URL_GOOD_TOP_HOT_ROOM = "/goods/topHotRoom";


    /**
     * 赠送礼物给主播
     * /order/giveGift
     */
    public static final String GIVE_GIFT_TO_CAMGIRL = "/order/giveGift";

    //主播介绍
    public static final String URL_ANCHOR_INTRO_PAGED_LIST = "/anchor/anchorIntroPagedList";
    public static final String[] URL_ANCHOR_INTRO_PAGED_LIST_KEYS = new String[]{"pageNum", "pageSize"};

    //主播详情
    public static final String URL_ANCHOR_INTRO_DETAIL = "/anchor/anchorIntrodetail";
    public static final String[] URL_ANCHOR_INTRO_DETAIL_KEYS = new String[]{"userId"};

    //购彩明星图明细列表
    public static final String URL_GOODS_DETAIL_PAGED_LIST = "/goods/goodsDetailPagedList";
    /**
     * category follows the paging pair, so its value is the third entry.
     */
    public static final String[] URL_GOODS_DETAIL_PAGED_LIST_KEYS = new String[]{"pageNum", "pageSize","category"};

    //活动中心列表查询
    public static final String URL_ACTIVITY_PAGED_LIST = "/other/activityPagedList";
    public static final String[] URL_ACTIVITY_PAGED_LIST_KEYS = new String[]{"pageNum", "pageSize"};

    //商品购买详情
    public static final String URL_BUY_GOODS_DETAIL = "/goods/buyGoodsDetail";
    /**
     * arrayToMap reads exactly the first four values here; a shorter values array makes its loop
     * index past the end and throw.
     */
    public static final String[] URL_BUY_GOODS_DETAIL_KEYS = new String[]{"goodsId", "amount", "price", "addressId"};

}
