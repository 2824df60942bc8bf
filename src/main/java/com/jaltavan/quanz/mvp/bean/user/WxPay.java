/*
 * Carries the reply of a WeChat Pay order call: a result code, an error message and a body. The
 * body's fields are named after the WeChat Pay app request parameters: app id, partner id, prepay
 * id, nonce, timestamp and signature. It only stores and returns values.
 */
package com.jaltavan.quanz.mvp.bean.user;

/**
 * 微信支付下单结果 (/api/money/wxAppPayRechargeMiaoGold, /api/money/wxAppPayJoinCircle)
 */
public class WxPay {
    private int resultCode;
    private String errorMsg;
    private BodyBean body;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * Every field is a String, so values stay exactly as received. The signature is computed by
     * the payment service over the other values, so changing any of them before use makes it no
     * longer match.
     */
    public static class BodyBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * Text, not a number, so no unit conversion happens here.
         */
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
