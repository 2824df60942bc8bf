/*
 * Models a search reply in the same envelope shape as CircleItem: a total count, a result code, an
 * error message and a list of entries. Each entry is a plain bean of circle details with primitive
 * numbers, a float price and a boolean membership flag.
 */
package com.jaltavan.quanz.mvp.bean.area;

import java.util.List;

/**
 * Nothing here checks TotalCount against the size of body, and body stays null until set.
 */
public class CircleSearchItem {

    private int TotalCount;
    private int resultCode;
    private String errorMsg;
    private List<BodyBean> body;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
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

    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    /**
     * Unlike CircleItem.BodyBean, this entry does not implement Serializable, so Java
     * serialization cannot write it.
     */
    public static class BodyBean {

        /**
         * circleId is an int here, while CircleItem keeps circleId as a String, so moving a value
         * between the two needs conversion.
         */
        private int circleId;
        private String circleCode;
        private String title;
        private String circleIntro;
        /**
         * coverUrl and fullCoverUrl are stored independently; nothing here builds one from the
         * other.
         */
        private String coverUrl;
        private String fullCoverUrl;
        /**
         * The numeric fields are primitives, so payType, memberCount, recentCount and autoId read
         * 0 when not set.
         */
        private int payType;
        private int memberCount;
        private int recentCount;
        /**
         * Held as a float, which reads 0.0f when unset.
         */
        private float joinPrice;
        /**
         * A primitive boolean that defaults to false; it is read through isIsInCircle and written
         * through setIsInCircle.
         */
        private boolean isInCircle;
        private int autoId;
        /**
         * ownerName is the only owner field here; the entry carries no owner id.
         */
        private String ownerName;

        public int getCircleId() {
            return circleId;
        }

        public void setCircleId(int circleId) {
            this.circleId = circleId;
        }

        public String getCircleCode() {
            return circleCode;
        }

        public void setCircleCode(String circleCode) {
            this.circleCode = circleCode;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCircleIntro() {
            return circleIntro;
        }

        public void setCircleIntro(String circleIntro) {
            this.circleIntro = circleIntro;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getFullCoverUrl() {
            return fullCoverUrl;
        }

        public void setFullCoverUrl(String fullCoverUrl) {
            this.fullCoverUrl = fullCoverUrl;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public int getRecentCount() {
            return recentCount;
        }

        public void setRecentCount(int recentCount) {
            this.recentCount = recentCount;
        }

        public float getJoinPrice() {
            return joinPrice;
        }

        public void setJoinPrice(float joinPrice) {
            this.joinPrice = joinPrice;
        }

        public boolean isIsInCircle() {
            return isInCircle;
        }

        public void setIsInCircle(boolean isInCircle) {
            this.isInCircle = isInCircle;
        }

        public int getAutoId() {
            return autoId;
        }

        public void setAutoId(int autoId) {
            this.autoId = autoId;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }
    }
}
