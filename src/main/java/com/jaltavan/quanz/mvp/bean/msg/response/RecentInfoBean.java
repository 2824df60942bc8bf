/*
 * Carries the reply for one post's details, reusing CircleItem's nested body type instead of
 * declaring its own. Any change to that type therefore changes what this reply can hold.
 */
package com.jaltavan.quanz.mvp.bean.msg.response;

import com.jaltavan.quanz.mvp.bean.area.CircleItem;

/**
 * 一条动态的详情 (/api/circle/getRecentStoryInfo)
 */
public class RecentInfoBean {
    private int resultCode;
    private String errorMsg;
    /**
     * Null until set; callers must check it before reading fields.
     */
    private CircleItem.BodyBean body;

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

    public CircleItem.BodyBean getBody() {
        return body;
    }

    public void setBody(CircleItem.BodyBean body) {
        this.body = body;
    }
}
