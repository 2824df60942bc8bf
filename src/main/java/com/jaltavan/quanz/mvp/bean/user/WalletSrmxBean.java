/*
 * Carries one page of wallet income and expense rows: a result code, an error message and a list
 * of entries. Each entry has info text, a date string, a float amount and a whole-number miaoGold
 * value. It only stores and returns values.
 */
package com.jaltavan.quanz.mvp.bean.user;

import java.util.List;

/**
 * 钱包收支明细 (/api/money/getUserPurseDetailPagedList)
 */
public class WalletSrmxBean {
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
        private String info;
        private String date;
        /**
         * A float holds most decimal money values approximately; e.g. 0.1 is stored as about
         * 0.100000001, and sums over many rows can drift by such steps.
         */
        private float amount;
        /**
         * An int kept beside the float amount; the two are stored independently.
         */
        private int miaoGold;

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

        public int getMiaoGold() {
            return miaoGold;
        }

        public void setMiaoGold(int miaoGold) {
            this.miaoGold = miaoGold;
        }
    }
}
