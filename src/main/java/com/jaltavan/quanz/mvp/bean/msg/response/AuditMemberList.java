/*
 * Response wrapper for the join application list: a result code, an error message and a list of
 * BodyBean entries, one per application. Each entry has an audit id, the applicant's nickname and
 * face, an info text, the apply time and a status code. It has only getters and setters, and
 * nothing checks the values.
 */
package com.jaltavan.quanz.mvp.bean.msg.response;

import java.util.List;

/**
 * 加入圈子的申请列表 (/api/circle/getAuditMemberList)
 */
public class AuditMemberList {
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
         * The entry carries auditId but no user id, so a follow-up request has only auditId to
         * refer to.
         */
        private int auditId;
        private String nickName;
        private String fullUserFace;
        private String info;
        /**
         * Kept as a string; it is never parsed here.
         */
        private String applyTime;
        /**
         * A raw int with no codes defined in this class; an absent value reads as 0.
         */
        private int status;

        public int getAuditId() {
            return auditId;
        }

        public void setAuditId(int auditId) {
            this.auditId = auditId;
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

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
