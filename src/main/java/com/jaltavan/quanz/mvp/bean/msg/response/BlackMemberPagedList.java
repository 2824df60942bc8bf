/*
 * Response wrapper for a circle's blacklist page: a result code, an error message and a list of
 * BodyBean entries with autoId, nickname, face and start date. The entries have the same shape as
 * the member list entries, without userId and identType.
 */
package com.jaltavan.quanz.mvp.bean.msg.response;

import java.util.List;

/**
 * 圈子黑名单 (/api/circle/getBlackMemberPagedList)
 */
public class BlackMemberPagedList {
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
         * autoId is the only int identifier here; there is no userId as in CircleMemberPagedList.
         */
        private int autoId;
        private String nickName;
        private String fullUserFace;
        /**
         * startDate stays a string and is never parsed here.
         */
        private String startDate;

        public int getAutoId() {
            return autoId;
        }

        public void setAutoId(int autoId) {
            this.autoId = autoId;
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

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }
    }
}
