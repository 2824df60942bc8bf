/*
 * Holds the current user's IM id and signature in one process-wide instance created when the class
 * loads; the setters fill it and the getters return null until then.
 */
package com.jaltavan.quanz.mvp.im.imbeans;

/**
 * 当前用户的 IM 帐号 (id 和签名).
 */
public class UserInfo {
    private static UserInfo ourInstance = new UserInfo();

    private String id;
    private String userSig;

    public static UserInfo getInstance() {
        return ourInstance;
    }

    private UserInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
