/*
 * Response wrapper for the collect list: a result code, an error message and a list of BodyBean
 * entries. Each entry is a collected post with its ids, publisher, text, two time strings, image
 * attachments, an optional video object and a collected flag. Attachments use the package-level
 * AttmListBean, which is Serializable and carries width and height. The video type is taken from
 * CircleItem.
 */
package com.jaltavan.quanz.mvp.bean.area;

import java.util.List;

/**
 * 我的收藏 (/api/circle/getCollectMarkPagedList)
 */
public class ScItem {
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
        private int autoId;
        private int recentId;
        private int circleId;
        private String circleName;
        private int publishUserId;
        private String publishUserName;
        private String allPublishUserHeadPic;
        private String content;
        /**
         * created and transformTime are both plain strings; nothing here parses or compares them,
         * so ordering by time is left to the caller.
         */
        private String created;
        private String transformTime;
        /**
         * Uses the package-level AttmListBean, not the nested one in YwxgBean, so each element has
         * a path, width and height; null until set.
         */
        private List<AttmListBean> attmList;
        private CircleItem.BodyBean.VedioObjBean vedioObj;
        /**
         * The accessors isHvaeCollect/setHvaeCollect give a bean property named hvaeCollect, while
         * field-based mapping sees isHvaeCollect.
         */
        private boolean isHvaeCollect;

        public int getAutoId() {
            return autoId;
        }

        public void setAutoId(int autoId) {
            this.autoId = autoId;
        }

        public int getRecentId() {
            return recentId;
        }

        public void setRecentId(int recentId) {
            this.recentId = recentId;
        }

        public int getCircleId() {
            return circleId;
        }

        public void setCircleId(int circleId) {
            this.circleId = circleId;
        }

        public String getCircleName() {
            return circleName;
        }

        public void setCircleName(String circleName) {
            this.circleName = circleName;
        }

        public int getPublishUserId() {
            return publishUserId;
        }

        public void setPublishUserId(int publishUserId) {
            this.publishUserId = publishUserId;
        }

        public String getPublishUserName() {
            return publishUserName;
        }

        public void setPublishUserName(String publishUserName) {
            this.publishUserName = publishUserName;
        }

        public String getAllPublishUserHeadPic() {
            return allPublishUserHeadPic;
        }

        public void setAllPublishUserHeadPic(String allPublishUserHeadPic) {
            this.allPublishUserHeadPic = allPublishUserHeadPic;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getTransformTime() {
            return transformTime;
        }

        public void setTransformTime(String transformTime) {
            this.transformTime = transformTime;
        }

        public List<AttmListBean> getAttmList() {
            return attmList;
        }

        public void setAttmList(List<AttmListBean> attmList) {
            this.attmList = attmList;
        }

        public CircleItem.BodyBean.VedioObjBean getVedioObj() {
            return vedioObj;
        }

        public void setVedioObj(CircleItem.BodyBean.VedioObjBean vedioObj) {
            this.vedioObj = vedioObj;
        }

        public boolean isHvaeCollect() {
            return isHvaeCollect;
        }

        public void setHvaeCollect(boolean isHvaeCollect) {
            this.isHvaeCollect = isHvaeCollect;
        }
    }
}
