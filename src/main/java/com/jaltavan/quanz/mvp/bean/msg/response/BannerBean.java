/*
 * Response wrapper for the banner list, in which each BodyBean carries a single string, allPath.
 */
package com.jaltavan.quanz.mvp.bean.msg.response;

import java.util.List;

/**
 * 发现页轮播图 (/api/other/bannerList)
 */
public class BannerBean {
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
         * This is the only field per banner, so list order is the only ordering the response
         * gives.
         */
        private String allPath;

        public String getAllPath() {
            return allPath;
        }

        public void setAllPath(String allPath) {
            this.allPath = allPath;
        }
    }
}
