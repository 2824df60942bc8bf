/*
 * Models a reply listing like records in the same envelope as CircleItem: a total count, a result
 * code, an error message and a list of entries. Each entry identifies the user and the record by
 * int ids and carries display strings. Its video object is typed from VideoListBean rather than
 * from CircleItem.
 */
package com.jaltavan.quanz.mvp.bean.area;

import com.jaltavan.quanz.mvp.bean.msg.request.VideoListBean;

import java.util.List;

public class LikeBean {

    private int TotalCount;
    private int resultCode;
    private String errorMsg;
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
     * Not Serializable, unlike CircleItem.BodyBean and its LikeListBean.
     */
    public static class BodyBean {

        /**
         * The ids are ints here, while CircleItem.BodyBean.LikeListBean keeps userId, autoId and
         * recentId as strings, so mapping between the two needs conversion.
         */
        private int autoId;
        private int recentId;
        private int userId;
        /**
         * userFace and allUserFace are set independently; neither is derived from the other.
         */
        private String userFace;
        /**
         * headPathType is an int here but a String in CircleItem's beans.
         */
        private int headPathType;
        private String allUserFace;
        private String userName;
        /**
         * created and transformTime are separate strings; this class does not derive one from the
         * other.
         */
        private String created;
        /**
         * recentCover and circleName are plain strings that stay null until set.
         */
        private String recentCover;
        private String circleName;
        private String transformTime;
        /**
         * Uses VideoListBean.BodyBean.VedioObjBean, a different type from
         * CircleItem.BodyBean.VedioObjBean, so values cannot be assigned between them without
         * copying fields.
         */
        private VideoListBean.BodyBean.VedioObjBean vedioObj;

        public String getTransformTime() {
            return transformTime;
        }

        public void setTransformTime(String transformTime) {
            this.transformTime = transformTime;
        }

        public VideoListBean.BodyBean.VedioObjBean getVedioObj() {
            return vedioObj;
        }

        public void setVedioObj(VideoListBean.BodyBean.VedioObjBean vedioObj) {
            this.vedioObj = vedioObj;
        }

        public int getRecentId() {
            return recentId;
        }

        public void setRecentId(int recentId) {
            this.recentId = recentId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserFace() {
            return userFace;
        }

        public void setUserFace(String userFace) {
            this.userFace = userFace;
        }

        public int getHeadPathType() {
            return headPathType;
        }

        public void setHeadPathType(int headPathType) {
            this.headPathType = headPathType;
        }

        public String getAllUserFace() {
            return allUserFace;
        }

        public void setAllUserFace(String allUserFace) {
            this.allUserFace = allUserFace;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getRecentCover() {
            return recentCover;
        }

        public void setRecentCover(String recentCover) {
            this.recentCover = recentCover;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public int getAutoId() {
            return autoId;
        }

        public void setAutoId(int autoId) {
            this.autoId = autoId;
        }

        public String getCircleName() {
            return circleName;
        }

        public void setCircleName(String circleName) {
            this.circleName = circleName;
        }
    }
}
