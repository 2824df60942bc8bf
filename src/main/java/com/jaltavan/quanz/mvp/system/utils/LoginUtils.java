/*
 * Stores login results in PreferenceUtil and moves the user to LoginActivity. On logout it does
 * this while keeping a few settings through a full preference clear. The instance methods use the
 * PreferenceUtil and Activity passed to the constructor. The static quitLogin overloads take their
 * own.
 */
package com.jaltavan.quanz.mvp.system.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaltavan.quanz.mvp.bean.home.HomeLiveBean;
import com.jaltavan.quanz.mvp.bean.user.UserLoginBean;
import com.jaltavan.quanz.mvp.user.LoginActivity;

public class LoginUtils {
    private PreferenceUtil pUtil;
    private Activity mActivity;

    public LoginUtils(PreferenceUtil pUtil, Activity activity) {
        this.pUtil = pUtil;
        this.mActivity = activity;
    }

    public void dealLogin(UserLoginBean loginBean) {
        pUtil.setUserLoginBean(loginBean);
        pUtil.setUserID(loginBean.userId);
        pUtil.setUserToken(loginBean.userToken);
        String userId;
        // Pads ids 0 to 9 with a leading zero, so 7 becomes "07" and 12 stays "12".
        if (loginBean.userId >= 0 && loginBean.userId <= 9) {
            userId = "0" + String.valueOf(loginBean.userId);
        } else {
            userId = String.valueOf(loginBean.userId);
        }
    }

    public void dealNewUserLogin(Activity activity, UserLoginBean loginBean, HomeLiveBean home) {
        pUtil.setUserLoginBean(loginBean);
        pUtil.setUserID(loginBean.userId);
        pUtil.setUserToken(loginBean.userToken);
        String userId;
        if (loginBean.userId >= 0 && loginBean.userId <= 9) {
            userId = "0" + String.valueOf(loginBean.userId);
        } else {
            userId = String.valueOf(loginBean.userId);
        }
    }

    /**
     * Finishes the hosting activity after starting LoginActivity, so back does not return to it.
     */
    public void enterApp() {
        Intent intent = new Intent();
        intent.setClass(mActivity, LoginActivity.class);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /**
     * History version, AES code and entry mode are read before doClear and written back after it,
     * so only they survive logout. Here every activity is finished first, and NEW_TASK lets a
     * non-activity context start the login screen.
     */
    public static void quitLogin(PreferenceUtil util, Context context) {
        ActivityManagerUtils.getInstance().finishAllActivity();
        String historyVersion = util.getHistoryVersion();
        String aesCode = util.getAESCode();
        String lastMode = util.getEntryMode();
        util.doClear();
        util.setHistoryVersion(historyVersion);
        util.setAESCode(aesCode);
        util.setEntryMode(lastMode);
        util.setShowWelcomePage(true);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same preference handling, but LoginActivity is started before the other activities are
     * finished and this one closes itself.
     */
    public static void quitLogin(PreferenceUtil util, Activity activity) {
        String historyVersion = util.getHistoryVersion();
        String aesCode = util.getAESCode();
        String lastMode = util.getEntryMode();
        util.doClear();
        util.setHistoryVersion(historyVersion);
        util.setAESCode(aesCode);
        util.setEntryMode(lastMode);
        util.setShowWelcomePage(true);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        ActivityManagerUtils.getInstance().finishAllActivity();
        activity.finish();
    }
}
