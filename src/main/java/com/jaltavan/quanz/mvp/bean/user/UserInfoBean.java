/*
 * Plain holder for a user's profile: contact handles, nickname, avatar addresses in full and small
 * sizes, follower, fan and prize counters, and several int flags. It has no logic, and fields left
 * unset keep Java defaults: zero, false or null.
 */
package com.jaltavan.quanz.mvp.bean.user;

public class UserInfoBean {

    public int userId;

    public int status;

    public int category;

    public String telephone;

    public String WXnum;

    public String QQnum;

    public String nickName;

    public String headPic;

    public String allHeadPic;

    public int gender;

    public int level;

    public String birth;

    public String created;

    public int autoId;

    public String updated;

    public String lastLogin;

    public int isCamgirl;

    public int camgirlStatus;
    public int isVisitor;

    public int diamond;

    public String headPicSmall;

    public String allHeadPicSmall;

    public String intro;

    public int followCount;

    public int fansCount;

    public int prizeCount;

    public int hasFollow;

    public int isPush;

    public boolean isNewUser;
}
