/*
 * Response wrapper for the circle share request: a result code, an error message and one BodyBean
 * with the circle id, title, intro and three URL strings. It only holds values and checks nothing,
 * so callers must examine resultCode and body themselves.
 */
package com.jaltavan.quanz.mvp.bean.area;

/**
 * 圈子分享信息 (/api/circle/shareCircleQR)
 */
public class CircleShare {
    private int resultCode;
    private String errorMsg;
    /**
     * A single object, unlike the list bodies of the paged responses; it stays null until set, so
     * check it before reading fields.
     */
    private BodyBean body;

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

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * Static nested, so an instance can be created without an outer CircleShare instance; circleId
     * reads as 0 and each string as null when unset.
     */
    public static class BodyBean {
        private int circleId;
        private String title;
        private String intro;
        private String coverUrl;
        private String linkUrl;
        private String webUrl;

        public int getCircleId() {
            return circleId;
        }

        public void setCircleId(int circleId) {
            this.circleId = circleId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }
    }
}
