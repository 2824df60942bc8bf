/*
 * Models a wallet response envelope: a result code, an error message and a body with the balance
 * figures. It has only getters and setters, so nothing here ties the body to the result code. A
 * caller has to check both resultCode and a null body itself.
 */
package com.jaltavan.quanz.mvp.bean.user;

public class WalletBean {

    /**
     * Stays null until setBody is called, so callers reading balance values must check it first.
     */
    private BodyBean body;
    private int resultCode;
    private String errorMsg;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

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

    /**
     * Mixes int counts (userId, totalGold, autoId) with double money amounts. Most decimal
     * fractions have no exact binary value, so adding these doubles can leave small rounding
     * errors. For example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    public static class BodyBean {

        private int userId;
        private int totalGold;
        private double totalIncome;
        private double canTxMoney;
        private double todayIncome;
        private double totalTxMoney;
        private int autoId;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getTotalGold() {
            return totalGold;
        }

        public void setTotalGold(int totalGold) {
            this.totalGold = totalGold;
        }

        public double getTotalIncome() {
            return totalIncome;
        }

        public void setTotalIncome(double totalIncome) {
            this.totalIncome = totalIncome;
        }

        public double getCanTxMoney() {
            return canTxMoney;
        }

        public void setCanTxMoney(double canTxMoney) {
            this.canTxMoney = canTxMoney;
        }

        public double getTodayIncome() {
            return todayIncome;
        }

        public void setTodayIncome(double todayIncome) {
            this.todayIncome = todayIncome;
        }

        public double getTotalTxMoney() {
            return totalTxMoney;
        }

        public void setTotalTxMoney(double totalTxMoney) {
            this.totalTxMoney = totalTxMoney;
        }

        public int getAutoId() {
            return autoId;
        }

        public void setAutoId(int autoId) {
            this.autoId = autoId;
        }
    }
}
