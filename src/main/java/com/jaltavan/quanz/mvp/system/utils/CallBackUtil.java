/*
 * Renews the session with a stored token. The token comes from Const, or from the "login"
 * preferences when Const is empty. On success, the reply body is copied into DataManger and Const,
 * and the listener gets (1, msg). Any other result code opens LoginActivity and reports that code.
 * Network and parse failures report (0, message) without leaving the page.
 */
package com.jaltavan.quanz.mvp.system.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.LoginThird;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.user.LoginActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 登录失效时用保存的 token 重新登录, 成功后刷新 Const 并回调 (1, msg), 由调用方重试原来的请求。
 * token 被拒绝时回到登录页。回调总在主线程。
 */
public class CallBackUtil {
    private static final String TAG = "CallBackUtil";
    private static CallBackUtil instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only the most recent listener is kept, and it is shared by every caller of the single
     * instance.
     */
    private ICallBack callBack;

    public interface ICallBack {
        void callback(int code, String msg);
    }

    private CallBackUtil() {
    }

    public static synchronized CallBackUtil getInstance() {
        if (instance == null) {
            instance = new CallBackUtil();
        }
        return instance;
    }

    /**
     * The activity argument is not stored; only the listener is.
     */
    public void setCallback(Activity activity, ICallBack callBack) {
        this.callBack = callBack;
    }

    public void loginByToken(final Activity activity) {
        // Copied into a local so the reply goes to the listener that was set when this request
        // began, even if setCallback runs again meanwhile.
        final ICallBack callBack = this.callBack;
        String token = Const.usertoken1;
        // isEmpty covers both null and the empty string.
        if (TextUtils.isEmpty(token)) {
            token = activity.getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "");
        }
        AppRequest.loginByToken(token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure: " + e.getMessage());
                back(callBack, 0, "当前网络不佳!请重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed on OkHttp's worker thread. Const is changed only
                // inside the runnable posted to the main thread.
                String info = response.body().string();
                final LoginThird loginThird;
                try {
                    loginThird = new Gson().fromJson(info, LoginThird.class);
                } catch (JsonParseException e) {
                    Log.i(TAG, "onResponse: " + e.getMessage());
                    back(callBack, 0, "当前网络不佳!请重试");
                    return;
                }
                // A reply that parses to null, such as an empty body, takes the else branch and is
                // handled as a rejection with code 0.
                if (loginThird != null && loginThird.getResultCode() == 1) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LoginThird.BodyBean body = loginThird.getBody();
                            DataManger.getInstance().setLoginThird(body);
                            Const.usertoken1 = body.getUserToken();
                            Const.nickname = body.getNickName();
                            // The id is kept as text, so a user id of 42 becomes "42".
                            Const.uid = "" + body.getUserId();
                            Const.usersig = body.getUsersig();
                            Const.videosign = body.getVedioSign();
                            Const.headurl = body.getAllHeadPic();
                            Const.userKey = body.getUserKey();
                            Const.isHasPushCircle = body.isHasPushCircle();
                            if (callBack != null) {
                                callBack.callback(1, loginThird.getErrorMsg());
                            }
                        }
                    });
                } else {
                    final int code = loginThird == null ? 0 : loginThird.getResultCode();
                    final String msg = loginThird == null ? "" : loginThird.getErrorMsg();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Some callers hold no activity (ThemeFragment's presenter is built with a null context).
                            Context from = activity != null ? activity : LiveApp.getContext();
                            // Starting an activity from the application context requires
                            // FLAG_ACTIVITY_NEW_TASK. With an activity present, no extra flag is
                            // added.
                            from.startActivity(new Intent(from, LoginActivity.class).addFlags(activity != null ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
                            if (callBack != null) {
                                callBack.callback(code, msg);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Used only for failures. It posts to the main thread so the listener never runs on OkHttp's
     * worker thread.
     */
    private void back(final ICallBack callBack, final int code, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.callback(code, msg);
                }
            }
        });
    }
}
