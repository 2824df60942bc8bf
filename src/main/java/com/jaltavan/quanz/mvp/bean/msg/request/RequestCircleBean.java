/*
 * Form fields for the post list request. All six are Strings, so the caller must set a number such
 * as page 2 as "2". Nothing here converts or validates them, and unset fields stay null.
 */
package com.jaltavan.quanz.mvp.bean.msg.request;

/**
 * 动态列表请求参数 (/api/circle/getRecentStoryPagedList 的表单字段)
 */
public class RequestCircleBean {
    private String circleId;
    private String userId;
    private String isEssence;
    private String recentType;
    /**
     * Page values are not checked for being numeric or positive; "0" or "abc" is stored as given.
     */
    private String pageNum;
    private String pageSize;

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIsEssence() {
        return isEssence;
    }

    public void setIsEssence(String isEssence) {
        this.isEssence = isEssence;
    }

    public String getRecentType() {
        return recentType;
    }

    public void setRecentType(String recentType) {
        this.recentType = recentType;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
