/*
 * Collects the request paths of the order, prize and exchange calls, each paired where present
 * with a _KEYS array giving parameter names in the order arrayToMap matches them to values. Every
 * key list here that contains userToken puts it first, so the first value supplied is the token.
 * The exchange-order entries near the end carry no userToken name.
 */
package com.jaltavan.quanz.mvp.system.net.url;

/**
 * 订单模块相关接口
 */

public class URLOrder {
    /**
     * This has the same path and the same keys as URL_ALL_GOODS_LOTTERY_URL below, so either
     * constant builds the same request.
     */
    public static final String url_last_goods_lottery_url = "/order/lastAllGoodsLottery";
    /**
     * Here end comes before start, so the values array must list the end index before the start
     * index.
     */
    public static final String[] url_last_goods_lottery_url_keys = new String[]{"userToken", "end", "start"};

    //获取商品详情页最新一期所有开奖信息
    public static final String URL_ALL_GOODS_LOTTERY_URL = "/order/lastAllGoodsLottery";
    public static final String[] URL_ALL_GOODS_LOTTERY_URL_KEYS = new String[]{"userToken", "end", "start"};

    //赠送礼物
    public static final String URL_GIVE_GIFT_URL = "/order/giveGiftToCamgirl";
    /**
     * There are eight names here, so a values array needs at least eight entries; arrayToMap reads
     * one value per key and ignores any extra values.
     */
    public static final String[] URL_GIVE_GIFT_URL_KEYS = new String[]{"userToken", "goodsId", "issueId", "roomId", "camgirlId", "amount", "province", "city"};

    //商品购买明细
    public static final String URL_ORDER_GOOD_DETAIL_URL = "/order/goodsIssueOrderDetail";
    public static final String[] URL_ORDER_GOOD_DETAIL_URL_KEYS = new String[]{"userToken", "end", "start", "goodsId", "issueId"};

    //获取商品开奖结果
    public static final String URL_GOODS_ISSUE_RESULT_URL = "/order/getGoodsIssueLotteryResult";
    public static final String[] URL_GOODS_ISSUE_RESULT_URL_KEYS = new String[]{"userToken",  "goodsId", "issueId"};

    //我购的某商品所有期的明迅
    public static final String URL_MY_ORDER_LIST_URL = "/order/myIssueList";
    public static final String[] URL_MY_ORDER_LIST_URL_KEYS = new String[]{"userToken",  "category", "pageNum","pageSize"};

    //查询我的某期的订单明细
    public static final String URL_MY_PRIZE_ORDER_DETAIL = "/order/myPrizeOrderDetail";
    public static final String[] URL_MY_PRIZE_ORDER_DETAIL_KEYS = new String[]{"userToken", "goodsId", "issueId"};


    //获取我的某一期的购买记录
    public static final String URL_MY_ORDER_NUMBER_URL = "/order/myTakeOrderNumber";
    /**
     * Unlike URL_ORDER_GOOD_DETAIL_URL_KEYS, the end/start pair comes last here, so values shared
     * between the two calls must be reordered.
     */
    public static final String[] URL_MY_ORDER_NUMBER_URL_KEYS = new String[]{"userToken",  "goodsId", "issueId", "end", "start"};

    //我的奖品转为钻石
    public static final String URL_PRIZE_TO_DIAMOND = "/prize/drawMyPrizeToDiamond";
    public static final String[] URL_PRIZE_TO_DIAMOND_KEYS = new String[]{"userToken",  "goodsId", "issueId"};

    //我的奖品兑换提取卡
    public static final String URL_APPLY_MY_PRIZE_TO_CARD = "/draw/prize/applyMyPrizeToCard";
    public static final String[] URL_APPLY_MY_PRIZE_TO_CARD_KEYS = new String[]{"userToken",  "goodsId", "issueId"};

    //申请实物奖品 发货
    public static final String URL_APPLY_DRAW_MY_PRIZE = "/prize/applyMyPrizeToDelivery";
    public static final String[] URL_APPLY_DRAW_MY_PRIZE_KEYS = new String[]{"userToken",  "goodsId", "issueId", "addrId"};

    //我的奖品兑现
    public static final String URL_DRAW_MY_PRIZE_TO_CASH = "/prize/drawMyPrizeToCash";
    /**
     * payment and userPayAccountId come after the goods and issue ids, and every value must be a
     * string, since arrayToMap builds a String-to-String map.
     */
    public static final String[] URL_DRAW_MY_PRIZE_TO_CASH_KEYS = new String[]{"userToken",  "goodsId", "issueId", "payment", "userPayAccountId"};

    //赠送弹幕消息
    public static final String URL_SEND_BULLET_MSG = "/order/sendBulletMsg";
    public static final String[] URL_SEND_BULLET_MSG_KEYS = new String[]{"userToken",  "goodsId", "roomId", "camgirlId"};


    //确认兑换商品
    public static final String URL_CHECK_EXGOODS_ORDER = "/goods/checkExGoodsOrder";
    public static final String[] URL_CHECK_EXGOODS_ORDER_KEYS = new String[]{"orderId", "addressId"};

    //获取兑换商品详情
    public static final String URL_GET_EXGOODS_ORDER_INFO = "/goods/getExGoodsOrderInfo";
    public static final String[] URL_GET_EXGOODS_ORDER_INFO_KEYS = new String[]{"orderId"};

    //获取积分兑换的订单
    public static final String URL_GET_EXGOODS_ORDER_PAGED_LIST = "/goods/getExGoodsOrderPagedList";
    public static final String[] URL_GET_EXGOODS_ORDER_PAGED_LIST_KEYS = new String[]{"pageNum", "pageSize"};
    /**
     * Unlike most entries in this class, this path has no key array.
     */
    public static final String URL_GET_DRAW_PRIZE_QA = "/prize/getDrawPrizeQA";


}
