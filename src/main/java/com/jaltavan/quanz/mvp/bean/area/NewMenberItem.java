/*
 * Models a reply in the same envelope as CircleItem: a total count, a result code, an error
 * message and a list of entries. Each entry pairs the acting user (id, name, face image and its
 * full form) with a circle (id, pay type, title and cover urls). It also holds a creation time and
 * a separate transformed time string.
 */
package com.jaltavan.quanz.mvp.bean.area;

import java.util.List;

public class NewMenberItem {

    private int TotalCount;
    private int resultCode;
    private String errorMsg;
    /**
     * Nothing here checks TotalCount against the size of body, and body stays null until set.
     */
    private List<BodyBean> body;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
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

    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    /**
     * A plain bean, not Serializable; every field is independent, and no value is derived from
     * another.
     */
    public static class BodyBean {

        /**
         * oprtUserId and circleId are ints that read 0 when unset.
         */
        private int oprtUserId;
        private String oprtUserName;
        /**
         * oprtUserFace and fullOprtUserFace are stored separately; nothing here builds the full
         * form from the short one.
         */
        private String oprtUserFace;
        private int headPathType;
        private String fullOprtUserFace;
        private String created;
        private int circleId;
        /**
         * payType is an int here, as in CircleSearchItem's entries.
         */
        private int payType;
        /**
         * Named circleTitle here, while CircleSearchItem uses title and CircleItem uses
         * circleName.
         */
        private String circleTitle;
        private String coverUrl;
        /**
         * coverUrl and fullCoverUrl, like the face pair, are two independent strings.
         */
        private String fullCoverUrl;
        private int autoId;
        /**
         * transformTime sits beside created, and this class does no conversion between them.
         */
        private String transformTime;

        public String getTransformTime() {
            return transformTime;
        }

        public void setTransformTime(String transformTime) {
            this.transformTime = transformTime;
        }

        public int getOprtUserId() {
            return oprtUserId;
        }

        public void setOprtUserId(int oprtUserId) {
            this.oprtUserId = oprtUserId;
        }

        public String getOprtUserName() {
            return oprtUserName;
        }

        public void setOprtUserName(String oprtUserName) {
            this.oprtUserName = oprtUserName;
        }

        public String getOprtUserFace() {
            return oprtUserFace;
        }

        public void setOprtUserFace(String oprtUserFace) {
            this.oprtUserFace = oprtUserFace;
        }

        public int getHeadPathType() {
            return headPathType;
        }

        public void setHeadPathType(int headPathType) {
            this.headPathType = headPathType;
        }

        public String getFullOprtUserFace() {
            return fullOprtUserFace;
        }

        public void setFullOprtUserFace(String fullOprtUserFace) {
            this.fullOprtUserFace = fullOprtUserFace;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public int getCircleId() {
            return circleId;
        }

        public void setCircleId(int circleId) {
            this.circleId = circleId;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public String getCircleTitle() {
            return circleTitle;
        }

        public void setCircleTitle(String circleTitle) {
            this.circleTitle = circleTitle;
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

        public int getAutoId() {
            return autoId;
        }

        public void setAutoId(int autoId) {
            this.autoId = autoId;
        }
    }
}
