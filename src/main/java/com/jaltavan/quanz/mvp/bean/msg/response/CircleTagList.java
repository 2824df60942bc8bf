/*
 * Response wrapper whose body is one object holding two lists. circleTags entries carry only a tag
 * name, and userTags entries add autoId and userId. The two lists use distinct nested types, so a
 * tag cannot move between them without copying tagName.
 */
package com.jaltavan.quanz.mvp.bean.msg.response;

import java.util.List;

/**
 * 圈子标签和我的标签 (/api/circle/getUserCircleTagList)
 */
public class CircleTagList {
    private int resultCode;
    private String errorMsg;
    /**
     * A single object rather than a list; it is null until set.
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

    public static class BodyBean {
        /**
         * Both lists are null until set and independent of each other; either can be empty or
         * absent while the other is present.
         */
        private List<CircleTagsBean> circleTags;
        private List<UserTagsBean> userTags;

        public List<CircleTagsBean> getCircleTags() {
            return circleTags;
        }

        public void setCircleTags(List<CircleTagsBean> circleTags) {
            this.circleTags = circleTags;
        }

        public List<UserTagsBean> getUserTags() {
            return userTags;
        }

        public void setUserTags(List<UserTagsBean> userTags) {
            this.userTags = userTags;
        }

        public static class CircleTagsBean {
            private String tagName;

            public String getTagName() {
                return tagName;
            }

            public void setTagName(String tagName) {
                this.tagName = tagName;
            }
        }

        /**
         * userId sits on each tag rather than on the body, so every entry repeats it.
         */
        public static class UserTagsBean {
            private int autoId;
            private int userId;
            private String tagName;

            public int getAutoId() {
                return autoId;
            }

            public void setAutoId(int autoId) {
                this.autoId = autoId;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String getTagName() {
                return tagName;
            }

            public void setTagName(String tagName) {
                this.tagName = tagName;
            }
        }
    }
}
