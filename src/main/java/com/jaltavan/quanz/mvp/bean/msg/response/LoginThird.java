/*
 * Carries the reply of a login call: a result code, an error message and one body object. The body
 * holds the signed-in user's token, id, names, avatar fields, several signature strings and
 * phone-binding flags. It only stores and returns values; body stays null until set, so a failed
 * reply must be checked before reading it.
 */
package com.jaltavan.quanz.mvp.bean.msg.response;

/**
 * 登录结果 (/api/account/loginByToken, /api/account/login)
 */
public class LoginThird {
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
     * Session data for the logged-in user. userToken, usersig, vedioSign and userKey are opaque
     * strings that nothing here checks or transforms.
     */
    public static class BodyBean {
        private String userToken;
        /**
         * An int that reads 0 when never set.
         */
        private int userId;
        private String uniqueID;
        private String nickName;
        private String headPic;
        private String allHeadPic;
        private String usersig;
        private String vedioSign;
        private String userKey;
        /**
         * Both booleans default to false when never set. Their accessors are isHasPushCircle and
         * isIsBindPhone, keeping each field's own prefix.
         */
        private boolean hasPushCircle;
        private boolean isBindPhone;
        /**
         * Stored separately from isBindPhone and nothing here keeps the two consistent; e.g. the
         * flag can be true while this string is null.
         */
        private String bindPhone;

        public String getUserToken() {
            return userToken;
        }

        public void setUserToken(String userToken) {
            this.userToken = userToken;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUniqueID() {
            return uniqueID;
        }

        public void setUniqueID(String uniqueID) {
            this.uniqueID = uniqueID;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getAllHeadPic() {
            return allHeadPic;
        }

        public void setAllHeadPic(String allHeadPic) {
            this.allHeadPic = allHeadPic;
        }

        public String getUsersig() {
            return usersig;
        }

        public void setUsersig(String usersig) {
            this.usersig = usersig;
        }

        public String getVedioSign() {
            return vedioSign;
        }

        public void setVedioSign(String vedioSign) {
            this.vedioSign = vedioSign;
        }

        public String getUserKey() {
            return userKey;
        }

        public void setUserKey(String userKey) {
            this.userKey = userKey;
        }

        public boolean isHasPushCircle() {
            return hasPushCircle;
        }

        public void setHasPushCircle(boolean hasPushCircle) {
            this.hasPushCircle = hasPushCircle;
        }

        public boolean isIsBindPhone() {
            return isBindPhone;
        }

        public void setIsBindPhone(boolean isBindPhone) {
            this.isBindPhone = isBindPhone;
        }

        public String getBindPhone() {
            return bindPhone;
        }

        public void setBindPhone(String bindPhone) {
            this.bindPhone = bindPhone;
        }
    }
}
