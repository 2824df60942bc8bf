/*
 * Public fields of a login result: user id, token, two signature strings, profile basics and
 * flags; it has no behaviour.
 */
package com.jaltavan.quanz.mvp.bean.user;

public class UserLoginBean {
    public int isAnchor;
    public int userId;
    public int status;
    public int category;
    public String userToken;
    public String txImSign;
    public String usersig;
    public String nickName;
    public String headPic;
    public String allHeadPic;
    public int gender;
    public int level;
    public int isVisitor;
    public boolean isNewUser;
}
