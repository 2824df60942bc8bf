/*
 * Response wrapper for the nearby-circles page: a result code, an error message and a list of
 * BodyBean, one per circle. Each entry has an id, title, cover and owner images, member count,
 * join terms, distance and a membership flag. It has only getters and setters, so callers read
 * resultCode and null-check body.
 */
package com.jaltavan.quanz.mvp.bean.area;

import java.util.List;

/**
 * 附近的圈子 (/api/square/getNearbyCirclePagedList); distance 单位 km
 */
public class NearbyCircleList {
    private int resultCode;
    private String errorMsg;
    /**
     * Null until set; a missing body and an empty list are different cases for callers.
     */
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

    /**
     * Every field has the Java default when unset: 0 for ints, 0.0 for floats, false for the flag
     * and null for strings.
     */
    public static class BodyBean {
        private int autoId;
        private String title;
        private String fullCoverUrl;
        private String ownerName;
        private String fullOwnerFace;
        private int memberCount;
        private int payType;
        /**
         * A float, so a price such as 9.9 is held as a binary approximation; format it for display
         * rather than comparing exact values.
         */
        private float joinPrice;
        /**
         * An unset distance reads as 0.0, which looks the same as a circle at the user's own spot.
         */
        private float distance;
        /**
         * Field and accessor names differ: the accessors isInCircle/setInCircle give a bean
         * property named inCircle, while field-based mapping sees isInCircle.
         */
        private boolean isInCircle;

        public int getAutoId() {
            return autoId;
        }

        public void setAutoId(int autoId) {
            this.autoId = autoId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFullCoverUrl() {
            return fullCoverUrl;
        }

        public void setFullCoverUrl(String fullCoverUrl) {
            this.fullCoverUrl = fullCoverUrl;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public String getFullOwnerFace() {
            return fullOwnerFace;
        }

        public void setFullOwnerFace(String fullOwnerFace) {
            this.fullOwnerFace = fullOwnerFace;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public float getJoinPrice() {
            return joinPrice;
        }

        public void setJoinPrice(float joinPrice) {
            this.joinPrice = joinPrice;
        }

        public float getDistance() {
            return distance;
        }

        public void setDistance(float distance) {
            this.distance = distance;
        }

        public boolean isInCircle() {
            return isInCircle;
        }

        public void setInCircle(boolean isInCircle) {
            this.isInCircle = isInCircle;
        }
    }
}
