/*
 * Response wrapper for a circle's member page: a result code, an error message and a list of
 * BodyBean entries. Each entry has two ids, a nickname, a face, an identity type and a start date.
 */
package com.jaltavan.quanz.mvp.bean.msg.response;

import java.util.List;

/**
 * 圈子成员列表 (/api/circle/getCircleMemberPagedList); identType 1 圈主, 2 管理员, 3 嘉宾, 4 成员
 */
public class CircleMemberPagedList {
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
         * autoId and userId are separate ints, and the class does not tie one to the other; both
         * read as 0 when absent.
         */
        private int autoId;
        private int userId;
        private String nickName;
        private String fullUserFace;
        /**
         * Stored as a raw int. A value outside the four documented codes, or 0 when absent, is
         * kept without error, so code that maps it to a label needs a default branch.
         */
        private int identType;
        private String startDate;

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

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getFullUserFace() {
            return fullUserFace;
        }

        public void setFullUserFace(String fullUserFace) {
            this.fullUserFace = fullUserFace;
        }

        public int getIdentType() {
            return identType;
        }

        public void setIdentType(int identType) {
            this.identType = identType;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }
    }
}
