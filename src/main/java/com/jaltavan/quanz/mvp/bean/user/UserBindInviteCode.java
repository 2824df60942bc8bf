/*
 * Carries the reply of the invite-code lookup: a result code, an error message and a body with the
 * inviter's name and the code. It only stores and returns values.
 */
package com.jaltavan.quanz.mvp.bean.user;

/**
 * 绑定的邀请码 (/api/user/getUserBindInviteCode); resultCode 1 已绑定, 2 未绑定
 */
public class UserBindInviteCode {
    private int resultCode;
    private String errorMsg;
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
     * Nothing here ties body to resultCode, so body can be null or filled whatever the code is;
     * callers check both.
     */
    public static class BodyBean {
        private String inviterName;
        private String inviteCode;

        public String getInviterName() {
            return inviterName;
        }

        public void setInviterName(String inviterName) {
            this.inviterName = inviterName;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }
    }
}
