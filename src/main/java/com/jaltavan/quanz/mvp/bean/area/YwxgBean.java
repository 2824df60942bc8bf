/*
 * Response wrapper for the notification list: each BodyBean is one notification tagged by the int
 * type code. It holds the acting user's id, name and two face fields, the circle name, text, a
 * time string and preview media. Unlike ScItem, the media types are declared inside BodyBean,
 * trimmed to an image path and a video cover URL.
 */
package com.jaltavan.quanz.mvp.bean.area;

import java.util.List;

/**
 * 与我相关的通知列表 (/api/recentnotification/getRecentNotificationPagedList).
 * type: 1 评论, 2 点赞, 3 提问, 4 回复, 5 收藏.
 */
public class YwxgBean {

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
         * Codes outside the documented set are stored unchanged, since nothing here maps or
         * rejects them; an absent type reads as 0, which matches no listed code.
         */
        private int type;
        private int recentId;
        private int oprtUserId;
        private String oprtUserName;
        /**
         * oprtUserFace and fullOprtUserFace are set independently, and this class never builds one
         * from the other.
         */
        private String oprtUserFace;
        private String fullOprtUserFace;
        private String circleName;
        private String contentTxt;
        private String transformTime;
        /**
         * Here AttmListBean resolves to the nested BodyBean.AttmListBean, which shadows the
         * package-level class of the same name. Elements from ScItem cannot be assigned here
         * without copying fullPath.
         */
        private List<AttmListBean> attmList;
        /**
         * Likewise this is the nested VedioObjBean with only coverURL, not CircleItem's video type
         * used by the other beans.
         */
        private VedioObjBean vedioObj;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getRecentId() {
            return recentId;
        }

        public void setRecentId(int recentId) {
            this.recentId = recentId;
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

        public String getFullOprtUserFace() {
            return fullOprtUserFace;
        }

        public void setFullOprtUserFace(String fullOprtUserFace) {
            this.fullOprtUserFace = fullOprtUserFace;
        }

        public String getCircleName() {
            return circleName;
        }

        public void setCircleName(String circleName) {
            this.circleName = circleName;
        }

        public String getContentTxt() {
            return contentTxt;
        }

        public void setContentTxt(String contentTxt) {
            this.contentTxt = contentTxt;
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

        public VedioObjBean getVedioObj() {
            return vedioObj;
        }

        public void setVedioObj(VedioObjBean vedioObj) {
            this.vedioObj = vedioObj;
        }

        /**
         * Holds only fullPath: it has no width or height and, unlike the package-level
         * AttmListBean, is not Serializable.
         */
        public static class AttmListBean {
            private String fullPath;

            public String getFullPath() {
                return fullPath;
            }

            public void setFullPath(String fullPath) {
                this.fullPath = fullPath;
            }
        }

        public static class VedioObjBean {
            private String coverURL;

            public String getCoverURL() {
                return coverURL;
            }

            public void setCoverURL(String coverURL) {
                this.coverURL = coverURL;
            }
        }
    }
}
