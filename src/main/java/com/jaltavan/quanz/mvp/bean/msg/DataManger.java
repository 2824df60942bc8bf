/*
 * Keeps one process-wide holder for the current circle, login, circle tag list and circle share
 * response bodies, reached through a lazily created instance. Callers store a body with a setter
 * and read it back later with the matching getter. Every field starts as an empty bean, so getters
 * return a non-null object until a setter replaces it. isOwner ties two of these together by
 * comparing a given circle's owner id with the user id of the stored login.
 */
package com.jaltavan.quanz.mvp.bean.msg;

import android.util.Log;

import com.jaltavan.quanz.mvp.bean.area.CircleShare;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleTagList;
import com.jaltavan.quanz.mvp.bean.msg.response.LoginThird;

public class DataManger {
    private static final String TAG = "DataManger";
    /**
     * Stays null until the first getInstance call creates it.
     */
    private static DataManger single;
    /**
     * Each body starts as a freshly constructed empty bean, so callers can read fields before any
     * response has been stored.
     */
    private CircleInfo.BodyBean circleInfo = new CircleInfo.BodyBean();
    private LoginThird.BodyBean loginThird = new LoginThird.BodyBean();
    private CircleTagList.BodyBean circleTagInfo = new CircleTagList.BodyBean();
    private CircleShare.BodyBean circleShare = new CircleShare.BodyBean();

    private DataManger() {

    }

    public CircleShare.BodyBean getCircleShare() {
        return circleShare;
    }

    public void setCircleShare(CircleShare.BodyBean circleShare) {
        this.circleShare = circleShare;
    }

    /**
     * The first call creates the instance and later calls return that same object, so every caller
     * shares the stored beans.
     */
    public static DataManger getInstance() {
        if (single == null) {
            single = new DataManger();
        }
        return single;
    }


    public CircleTagList.BodyBean getCircleTagInfo() {
        return circleTagInfo;
    }

    public void setCircleTagInfo(CircleTagList.BodyBean circleTagInfo) {
        this.circleTagInfo = circleTagInfo;
    }

    /**
     * Reads the owner id from the bean passed in, not from the stored circleInfo field, and
     * compares it with the user id of whatever login bean was last stored. A null argument throws
     * before anything is compared.
     */
    public static boolean isOwner(CircleInfo.BodyBean circleInfo) {
        Log.i(TAG, "isOwner: circleInfo.getOwnerUid()=" + circleInfo.getOwnerUid() + "userid=" + DataManger.getInstance().getLoginThird().getUserId());
        return circleInfo.getOwnerUid() == DataManger.getInstance().getLoginThird().getUserId();
    }

    public void setCircleInfo(CircleInfo.BodyBean info) {
        this.circleInfo = info;
    }

    public CircleInfo.BodyBean getCircleInfo() {
        return circleInfo;
    }

    public void setLoginThird(LoginThird.BodyBean info) {
        this.loginThird = info;
    }

    public LoginThird.BodyBean getLoginThird() {
        return loginThird;
    }
}
