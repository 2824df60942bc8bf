/*
 * Carries the settings sent when a circle's options are changed: the circle id, four yes/no
 * options stored as int, a publish permission value and two prices. Callers fill it through the
 * setters, and toString joins every field name and value for logging.
 */
package com.jaltavan.quanz.mvp.bean.msg.request;

public class UpdateCircleSetting {

    /**
     * Identifies the circle whose settings are being changed.
     */
    private int circleId;
    /**
     * The four option fields are ints rather than booleans, and their is-prefixed getters return
     * the int as it is. The response bean CircleInfo.BodyBean holds the same options as booleans,
     * so values must be converted when copying between the two.
     */
    private int isCanFind;
    private int isOpenMember;
    private int isCanShare;
    private int isNeedAudit;
    /**
     * Held as an int here, while CircleInfo.BodyBean keeps publishAuth as a String.
     */
    private int publishAuth;
    private float joinPrice;
    private float goOnPrice;

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public int isCanFind() {
        return isCanFind;
    }

    public void setCanFind(int canFind) {
        isCanFind = canFind;
    }

    public int isOpenMember() {
        return isOpenMember;
    }

    public void setOpenMember(int openMember) {
        isOpenMember = openMember;
    }

    public int isCanShare() {
        return isCanShare;
    }

    public void setCanShare(int canShare) {
        isCanShare = canShare;
    }

    public int isNeedAudit() {
        return isNeedAudit;
    }

    public void setNeedAudit(int needAudit) {
        isNeedAudit = needAudit;
    }

    public int getPublishAuth() {
        return publishAuth;
    }

    public void setPublishAuth(int publishAuth) {
        this.publishAuth = publishAuth;
    }

    public float getJoinPrice() {
        return joinPrice;
    }

    public void setJoinPrice(float joinPrice) {
        this.joinPrice = joinPrice;
    }

    /**
     * Widens the stored float to double, so the result can show the float's rounding; for example
     * 9.9f comes back as 9.899999618530273.
     */
    public double getGoOnPrice() {
        return goOnPrice;
    }

    /**
     * Takes a float, matching the field type rather than the double the getter returns.
     */
    public void setGoOnPrice(float goOnPrice) {
        this.goOnPrice = goOnPrice;
    }

    /**
     * Returns every field as a string.
     */
    @Override
    public String toString() {
        return ("UpdateCircleSetting toString " + "circleId=" + circleId + ";isCanFind=" + isCanFind + ";" +
                "isOpenMember=" + isOpenMember + ";isCanShare=" + isCanShare + ";" + "isNeedAudit=" + isNeedAudit + ":" +
                "publishAuth=" + publishAuth + ";joinPrice=" + joinPrice + ";goOnPrice=" + goOnPrice);
    }
}
