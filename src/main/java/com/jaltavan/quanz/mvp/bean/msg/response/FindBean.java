/*
 * Carries one reply of the discovery feed: a result code, an error message and a list of post
 * entries. Each entry holds circle and author fields, post text, an optional image attachment, an
 * optional video object, counters and joining fields. The video object is typed with CircleItem's
 * nested video class. Nothing here computes anything: every getter returns what the matching
 * setter last stored, and fields never set keep Java defaults (0, false or null).
 */
package com.jaltavan.quanz.mvp.bean.msg.response;

import com.jaltavan.quanz.mvp.bean.area.CircleItem;

import java.util.List;

/**
 * 发现页动态 (/api/Square/getFindRecentListByNewRule, /api/Square/getFindRecentPagedList)
 */
public class FindBean {
    /**
     * Status of the whole reply. Nothing here ties it to body, so a caller has to check both
     * before using the list.
     */
    private int resultCode;
    private String errorMsg;
    /**
     * Null until set, so callers must null-check before iterating.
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
     * One post in the feed, identified by autoId and tied to its circle by circleId and
     * circleName. Numeric fields read 0 and strings null when never set.
     */
    public static class BodyBean {
        private int autoId;
        private int circleId;
        private String circleName;
        private String publishUserName;
        private String allPublishUserHeadPic;
        private String askedUName;
        private String questionerUName;
        private String content;
        /**
         * Image attachment, null when never set; callers must check it before reading its path or
         * size.
         */
        private AttmBean attm;
        /**
         * Typed with CircleItem's nested video class, so this bean and the one-post detail reply
         * share one video shape; changing CircleItem.BodyBean.VedioObjBean changes what both can
         * hold.
         */
        private CircleItem.BodyBean.VedioObjBean vedioObj;
        private int likeCount;
        private int viewCount;
        private int payType;
        /**
         * A float holds the nearest binary value, not the exact decimal; e.g. 9.9 is stored as
         * about 9.8999996, so display code needs to round it to the decimals it wants.
         */
        private float joinPrice;
        /**
         * Defaults to false when never set; its accessors are isInCircle and setInCircle, without
         * the field's "is" repeated.
         */
        private boolean isInCircle;

        public int getAutoId() {
            return autoId;
        }

        public void setAutoId(int autoId) {
            this.autoId = autoId;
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

        public String getAskedUName() {
            return askedUName;
        }

        public void setAskedUName(String askedUName) {
            this.askedUName = askedUName;
        }

        public String getQuestionerUName() {
            return questionerUName;
        }

        public void setQuestionerUName(String questionerUName) {
            this.questionerUName = questionerUName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public AttmBean getAttm() {
            return attm;
        }

        public void setAttm(AttmBean attm) {
            this.attm = attm;
        }

        /**
         * The accessors are spelled getVedioobj and setVedioobj while the field is vedioObj, so
         * callers must use this exact spelling.
         */
        public CircleItem.BodyBean.VedioObjBean getVedioobj() {
            return vedioObj;
        }

        public void setVedioobj(CircleItem.BodyBean.VedioObjBean vedioObj) {
            this.vedioObj = vedioObj;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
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

        public boolean isInCircle() {
            return isInCircle;
        }

        public void setInCircle(boolean isInCircle) {
            this.isInCircle = isInCircle;
        }

        /**
         * Image attachment of a post; path and fullPath are kept as two separate strings. Width
         * and height are plain ints that stay 0 when never set.
         */
        public static class AttmBean {
            private String path;
            private String fullPath;
            private int width;
            private int height;

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public String getFullPath() {
                return fullPath;
            }

            public void setFullPath(String fullPath) {
                this.fullPath = fullPath;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }
        }
    }
}
