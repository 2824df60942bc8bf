/*
 * Describes a circle-details response: a result code, an error message and a body holding the
 * circle itself. BodyBean carries the circle's identity, cover and owner data, its option flags,
 * prices, location and member count, all set and read through plain accessors. DataManger keeps
 * one BodyBean as the current circle, and its isOwner method compares getOwnerUid with the
 * logged-in user's id. Nothing here checks values, so defaults apply to any field never set: zero,
 * false or null.
 */
package com.jaltavan.quanz.mvp.bean.msg.response;

import com.jaltavan.quanz.mvp.bean.user.LocationData;

public class CircleInfo {

    /**
     * Null until setBody is called, so callers must check it before reading circle fields.
     */
    private BodyBean body;
    /**
     * Defaults to 0 when never set; no value is interpreted in this class.
     */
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
     * Holds one circle's data; DataManger stores an instance of it as the current circle.
     */
    public static class BodyBean {

        /**
         * Numeric circle id, kept apart from the String circleCode.
         */
        private int autoId;
        private String circleCode;
        private String title;
        private String coverUrl;
        private String fullCoverUrl;
        private int category;
        private int attrId;
        private String intro;
        private int limitType;
        /**
         * Compared by DataManger.isOwner with the logged-in user's id, so it must hold the same
         * kind of id as the login body.
         */
        private int ownerUid;
        private String ownerName;
        private String ownerFace;
        private String fullOwnerFace;
        private int identType;
        private int headPathType;
        /**
         * These options are booleans here, while the settings request UpdateCircleSetting sends
         * the same options as ints.
         */
        private boolean isPublic;
        private boolean isCanShare;
        /**
         * Stored as a String, unlike the int publishAuth in UpdateCircleSetting.
         */
        private String publishAuth;
        private boolean isOpenMember;
        private boolean isNeedAudit;
        /**
         * Both prices are floats, so values such as 0.1 are held only approximately.
         */
        private float goOnPrice;
        private int payType;
        private float joinPrice;
        /**
         * Set explicitly to false; it matches the default boolean value, so it changes nothing at
         * construction.
         */
        private boolean isCreate = false;
        private boolean isOpenActivity;
        /**
         * Accessed through getLocationData and setLocationData, not names derived from the field.
         */
        private LocationData location;
        private boolean isShowLocation;
        private int memberCount;//圈成员数量
        private String incomeMgs;

        public String getIncomeMgs() {
            return incomeMgs;
        }

        public void setIncomeMgs(String incomeMgs) {
            this.incomeMgs = incomeMgs;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public boolean isShowLocation() {
            return isShowLocation;
        }

        public void setShowLocation(boolean showLocation) {
            isShowLocation = showLocation;
        }

        public LocationData getLocationData() {
            return location;
        }

        public void setLocationData(LocationData locationData) {
            this.location = locationData;
        }

        public boolean isOpenActivity() {
            return isOpenActivity;
        }

        public void setOpenActivity(boolean openActivity) {
            isOpenActivity = openActivity;
        }

        /**
         * The setter for this flag is setIsCreate, not setCreate, so the pair does not follow the
         * usual bean naming.
         */
        public boolean isCreate() {
            return isCreate;
        }

        public void setIsCreate(boolean create) {
            isCreate = create;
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

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public int getAttrId() {
            return attrId;
        }

        public void setAttrId(int attrId) {
            this.attrId = attrId;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public int getLimitType() {
            return limitType;
        }

        public void setLimitType(int limitType) {
            this.limitType = limitType;
        }

        /**
         * Returns 0 when the owner id was never set.
         */
        public int getOwnerUid() {
            return ownerUid;
        }

        public void setOwnerUid(int ownerUid) {
            this.ownerUid = ownerUid;
        }

        public int getHeadPathType() {
            return headPathType;
        }

        public void setHeadPathType(int headPathType) {
            this.headPathType = headPathType;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public String getOwnerFace() {
            return ownerFace;
        }

        public void setOwnerFace(String ownerFace) {
            this.ownerFace = ownerFace;
        }

        public String getFullOwnerFace() {
            return fullOwnerFace;
        }

        public void setFullOwnerFace(String fullOwnerFace) {
            this.fullOwnerFace = fullOwnerFace;
        }

        public int getIdentType() {
            return identType;
        }

        public void setIdentType(int identType) {
            this.identType = identType;
        }

        /**
         * Because the field itself starts with "is", the getter becomes isIsPublic; the other
         * boolean options below follow the same pattern.
         */
        public boolean isIsPublic() {
            return isPublic;
        }

        public void setIsPublic(boolean isPublic) {
            this.isPublic = isPublic;
        }

        public boolean isIsCanShare() {
            return isCanShare;
        }

        public void setIsCanShare(boolean isCanShare) {
            this.isCanShare = isCanShare;
        }

        public String getPublishAuth() {
            return publishAuth;
        }

        public void setPublishAuth(String publishAuth) {
            this.publishAuth = publishAuth;
        }

        public boolean isIsOpenMember() {
            return isOpenMember;
        }

        public void setIsOpenMember(boolean isOpenMember) {
            this.isOpenMember = isOpenMember;
        }

        public boolean isIsNeedAudit() {
            return isNeedAudit;
        }

        public void setIsNeedAudit(boolean isNeedAudit) {
            this.isNeedAudit = isNeedAudit;
        }

        public float getGoOnPrice() {
            return goOnPrice;
        }

        public void setGoOnPrice(float goOnPrice) {
            this.goOnPrice = goOnPrice;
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

        public int getAutoId() {
            return autoId;
        }

        public void setAutoId(int autoId) {
            this.autoId = autoId;
        }
    }
}
