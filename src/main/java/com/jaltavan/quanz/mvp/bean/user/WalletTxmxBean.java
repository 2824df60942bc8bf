/*
 * Carries one page of withdrawal rows: a result code, an error message and a list of entries. Each
 * entry has an order number, info text, a date string, a float amount and a status code. It only
 * stores and returns values.
 */
package com.jaltavan.quanz.mvp.bean.user;

import java.util.List;

/**
 * 提现明细 (/api/money/getUserCashDetailPagedList); status 1 审核中, 2 已到账, 3 失败
 */
public class WalletTxmxBean {
    private int resultCode;
    private String errorMsg;
    private List<BodyBean> body;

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

    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    public static class BodyBean {
        /**
         * Kept as a string, so leading zeros and long numbers survive unchanged.
         */
        private String orderNo;
        private String info;
        private String date;
        /**
         * A float holds the nearest binary value; e.g. 0.1 is stored as about 0.100000001, so
         * display needs rounding.
         */
        private float amount;
        /**
         * Reads 0 when never set, which is outside the three listed codes, so display code needs a
         * fallback for it.
         */
        private int status;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public float getAmount() {
            return amount;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
