/*
 * Login screen that loops a background video, tries a saved token for automatic sign-in, and
 * otherwise offers account login or a third-party auth request. The OkHttp callbacks post Message
 * objects to mHandler, where arg1 picks a branch. Case 1 copies the parsed LoginThird body into
 * the global Const fields and UserInfo, configures and starts the IM login, then opens
 * HomeActivity. Case 2 shows the server error, case 3 falls back to the third-party request and
 * case 4 reports failure. The token lives in the static preferences field, which onCreate must
 * open first, and the activity is the TIMCallBack for the IM login.
 */
package com.jaltavan.quanz.mvp.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.home.HomeLiveBean;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.LoginThird;
import com.jaltavan.quanz.mvp.bean.user.UserLoginBean;
import com.jaltavan.quanz.mvp.contact.user.IUserLoginContact;
import com.jaltavan.quanz.mvp.im.imbeans.LoginBusiness;
import com.jaltavan.quanz.mvp.im.imbeans.UserInfo;
import com.jaltavan.quanz.mvp.im.imevents.FriendshipEvent;
import com.jaltavan.quanz.mvp.im.imevents.MessageEvent;
import com.jaltavan.quanz.mvp.im.imevents.RefreshEvent;
import com.jaltavan.quanz.mvp.im.imseverices.TLSConfiguration;
import com.jaltavan.quanz.mvp.im.imseverices.TLSService;
import com.jaltavan.quanz.mvp.im.imutils.PushUtil;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.third.net.OkHttpClientInstance;
import com.jaltavan.quanz.mvp.system.utils.ActivityManagerUtils;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.LoginUtils;
import com.jaltavan.quanz.mvp.system.utils.MD5;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;
import com.jaltavan.quanz.mvp.view.Area.WapActivity;
import com.jaltavan.quanz.mvp.view.Area.widget.MyVideoView;
import com.jaltavan.quanz.mvp.view.home.HomeActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public class LoginActivity extends BaseActivity implements IUserLoginContact.View, TIMCallBack {
    private static final String TAG = "LoginActivity";

    /**
     * Shared by the static token helpers and null until onCreate opens the "login" file; before
     * then putAccessToken writes nothing and getAccessToken returns null.
     */
    static SharedPreferences preferences;
    private IWXAPI api;

    /**
     * Request code given to startActivityForResult in navToLogin; onActivityResult only forwards
     * to super, so the result is not inspected here.
     */
    private int LOGIN_RESULT_CODE = 100;
    /**
     * Read from the "isExit" intent extra in onCreate; when true the automatic token login is
     * skipped.
     */
    public boolean isExit = false;
    @BindView(R.id.imageView3)
    TextView imageView3;
    @BindView(R.id.tv_login)
    ImageView tvLogin;
    @BindView(R.id.tv_account_login)
    ImageView tvAccountLogin;
    @BindView(R.id.login_layout)
    RelativeLayout login_layout;
    /**
     * Created on the main thread, so it runs there; the OkHttp callbacks run on worker threads and
     * pass their outcome here through arg1 instead of touching the UI themselves. Case 1 reads
     * loginThird, which the callback assigns before sending the message.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    LoadingProgress.getInstance().dismiss();
                    // Fills the global fields that other screens read; the UserInfo id and sig set
                    // below are what navToHome hands to the IM login, so they must be written
                    // before that call.
                    DataManger.getInstance().setLoginThird(loginThird.getBody());
                    Const.usertoken1 = loginThird.getBody().getUserToken();
                    Const.nickname = loginThird.getBody().getNickName();
                    Const.uid = "" + loginThird.getBody().getUserId();
                    Const.usersig = loginThird.getBody().getUsersig();
                    Const.videosign = loginThird.getBody().getVedioSign();
                    Const.headurl = loginThird.getBody().getAllHeadPic();
                    Const.userKey = loginThird.getBody().getUserKey();
                    Const.isHasPushCircle = loginThird.getBody().isHasPushCircle();
                    Log.i("isHasPushCircle", "" + Const.isHasPushCircle);
                    UserInfo.getInstance().setId(Const.uid);
                    UserInfo.getInstance().setUserSig(Const.usersig);
                    // navToHome only starts the IM login, so HomeActivity is opened right away
                    // without waiting for onSuccess or onError.
                    navToHome();

                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, HomeActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    LoadingProgress.getInstance().dismiss();
                    // obj carries the errorMsg text that checkInfo attached for a resultCode of
                    // -1.
                    String errmsg = (String) msg.obj;
                    BToast.show(LoginActivity.this, errmsg);
                    break;
                case 3:
                    LoadingProgress.getInstance().dismiss();
                    // Reached when token login fails to parse or returns a code other than 1, so a
                    // stale token leads the user into the third-party auth request.
                    wxLogin();
                    break;
                case 4:
                    BToast.showToast(LoginActivity.this, "登录失败！");
                    LoadingProgress.getInstance().dismiss();
                    break;
            }
        }
    };
    /**
     * Last parsed login response, written on the OkHttp worker thread and read by handler case 1.
     */
    LoginThird loginThird;

    private UserLoginBean mNewUserLoginBean;

    /**
     * Opens this screen and finishes the caller, so back from the login screen does not return to
     * it.
     */
    public static void goLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and requestWindowFeature are applied before setContentView, because
        // requestWindowFeature has to run before any content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);    // 全屏，隐藏状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);    // 点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);     // 保持屏幕常亮
        requestWindowFeature(Window.FEATURE_NO_TITLE);    // 去掉标题
        setContentView(R.layout.user_a_login);    // 加载布局文件
        // videoView must be found before init, which starts playback on it.
        videoView = findViewById(R.id.videoView1);
		init();
        ButterKnife.bind(this);

        // Must be set before login1, because getAccessToken returns null while this field is null
        // and the token login would then be skipped.
        preferences = getSharedPreferences("login",
                MODE_PRIVATE);

        // Defaults to false, so a normal launch tries the saved token.
        isExit = getIntent().getBooleanExtra("isExit", false);
        if (!isExit) {
            login1();
            this.isExit = false;
        }
    }

    /**
     * 账号登录
     */
    private void checkInfo() {
        // Posts an MD5-hashed password and a telephone number as a form. A resultCode of 1 leads
        // to handler case 1, -1 leads to case 2 with the server's error text, and any other code
        // sends no message.
        LoadingProgress.getInstance().show(this, "正在登录,请稍后...");
        String password = MD5.doMD5Code("YOUR_PASSWORD");
        FormBody requestBody = new FormBody.Builder()
                .add("password", password)
                .add("telephone", "13800000000 ").build();
        Log.i("testtt", "sssxa");
        Request request = new Request.Builder()
                .url("https://api.app.example/api/account/login")
                .post(requestBody)
                .build();

        OkHttpClientInstance.getOkhttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                Message message = new Message();
                message.arg1 = 4;
                mHandler.sendMessage(message);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();

                // string() reads the whole body once; it cannot be read again from the same
                // response.
                String info = response.body().string();
                Gson gson = new Gson();
                loginThird = gson.fromJson(info, LoginThird.class);
                if (loginThird.getResultCode() == 1) {
                    DataManger.getInstance().setLoginThird(loginThird.getBody());
                    Message message = new Message();
                    message.arg1 = 1;
                    mHandler.sendMessage(message);
                } else if (loginThird.getResultCode() == -1) {
                    Message message = new Message();
                    message.arg1 = 2;
                    message.obj = loginThird.getErrorMsg();
                    mHandler.sendMessage(message);
                }


            }
        });


    }


    /**
     * ButterKnife routes clicks from all four views here; tv_login has no action, and the other
     * actions run only when OnClickUtil.isFastClick returns true.
     */
    @OnClick({R.id.tv_login, R.id.tv_account_login, R.id.imageView3, R.id.login_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                break;
            case R.id.tv_account_login: //账号登录
                if (OnClickUtil.isFastClick())
                    checkInfo();
                break;
            case R.id.imageView3:
                if (OnClickUtil.isFastClick()) {
                    Intent intent = new Intent(LoginActivity.this, WapActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
            case R.id.login_layout:
                if (OnClickUtil.isFastClick()) {
                    wxLogin();
                    LoadingProgress.getInstance().dismiss();
                }
                break;
        }
    }

    /**
     * Starts an IM login whose callback ignores both outcomes; navToHome instead goes through
     * LoginBusiness with this activity as the callback.
     */
    public void loginIm(String id, String sig) {
        TIMManager.getInstance().login(
                id,
                sig,
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess() {

                    }
                });
    }

    @Override
    public void setData(Object info) {

    }

    @Override
    public void setLocalLoginData(UserLoginBean obj) {
        // The LoginUtils instance is built with the preference store and the activity and then
        // dropped, so any effect comes from its constructor.
        new LoginUtils(PreferenceUtil.getInstance(), mActivity);
    }

    /**
     * 第三方登录成功
     */
    @Override
    public void setThirdLogin(UserLoginBean bean) {

    }

    @Override
    public void setFreeRoom(HomeLiveBean bean) {
        new LoginUtils(PreferenceUtil.getInstance(), mActivity);

    }

    @Override
    public void dismissProgress() {
        LoadingProgress.getInstance().dismiss();

    }

    @Override
    public void showProgress() {


    }

    @Override
    public void initView() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void requestData() {
    }

    @Override
    public void onDestroy() {
        // The dismiss is wrapped so that a failure to close the dialog still lets super.onDestroy
        // run.
        try {
            LoadingProgress.getInstance().dismiss();
        } catch (Exception e) {
            System.out.println("myDialog取消，失败！");
        }

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


    private long exitTime = 0;

    /**
     * Intercepts only the back key's ACTION_DOWN; every other event goes to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back exits only when two presses come within 2000 ms. A first press at t=10000 shows
            // the hint and stores exitTime, and a second at t=11500 gives 1500, which is not above
            // 2000, so every activity is finished and the process ends. A press at t=12500 instead
            // shows the hint again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
                return true;
            } else {
                ActivityManagerUtils.getInstance().finishAllActivity();
                System.exit(0);
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    private void dealQQData(Map<String, String> dataMap) {
    }

    private void dealWXData(Map<String, String> dataMap) {

    }

    /**
     * Builds one TIMUserConfig with status and connection listeners and lets RefreshEvent,
     * FriendshipEvent and MessageEvent add their hooks in that order. It installs the config, then
     * logs in with the id and sig held in UserInfo.
     */
    public void navToHome() {


        // 消息刷新回调
        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                Log.i("imlogin", "receive force offline message");
            }

            @Override
            public void onUserSigExpired() {
                //票据过期，需要重新登录
                Log.i("imlogin", "receive force offline message1");

            }
        })
                //设置连接状态事件监听器
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {

                    }

                    @Override
                    public void onWifiNeedAuth(String name) {

                    }
                });

        // 刷新会话资料
        RefreshEvent.getInstance().init(userConfig);

        // 好友资料关系链缓存
        userConfig = FriendshipEvent.getInstance().init(userConfig);

        // 消息刷新
        userConfig = MessageEvent.getInstance().init(userConfig);

        TIMManager.getInstance().setUserConfig(userConfig);
        LoginBusiness.loginIm(UserInfo.getInstance().getId(), UserInfo.getInstance().getUserSig(), this);
    }

    /**
     * Handles an IM login failure: 6208 is ignored, 6200 shows the timeout message and any other
     * code shows the generic error. The latter two then open a new LoginActivity through
     * navToLogin.
     */
    @Override
    public void onError(int code, String desc) {
        //错误码 code 含义请参见错误码表
        //错误信息 desc 含义请参见错误码表
        switch (code) {
            case 6208:
                //离线状态下被其他设备踢下线
                break;
            case 6200:
                Toast.makeText(this, getString(R.string.login_error_timeout), Toast.LENGTH_SHORT).show();
                navToLogin();
                break;
            default:
                Toast.makeText(this, getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                navToLogin();
                break;
        }
    }

    /**
     * getInstance is called only for its side effects; the returned objects are not kept.
     */
    @Override
    public void onSuccess() {
        // 获取推送与消息事件单例
        PushUtil.getInstance();
        MessageEvent.getInstance();

        String manufacturer = Build.MANUFACTURER;
    }


    /**
     * 转到登录界面
     */
    public void navToLogin() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivityForResult(intent, LOGIN_RESULT_CODE);
    }

    /**
     * 初始化腾讯登录SDK.
     */

    public void init() {
        // Sets up the TLS SDK with an 8000 ms timeout, then plays the bundled login video from an
        // android.resource URI built from the package name and the raw resource id.
        TLSConfiguration.setSdkAppid(Const.SDK_APPID);
        TLSConfiguration.setAccountType(Const.ACCOUNT_TYPE);
        TLSConfiguration.setTimeout(8000);

        TLSService.getInstance().initTlsSdk(this);

        uri = "android.resource://" + getPackageName() + "/" + R.raw.login_video;
        Log.i(TAG, "init pppp: " + uri);
        if (uri != null) {

            videoView.setVideoPath(Uri.parse(uri).toString());
            videoView.start();

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Starting on prepare and turning looping on keeps the video repeating; the
                    // completion listener below also reloads and restarts the same path.
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);//这个控制是否循环播放
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoView.setVideoPath(Uri.parse(uri).toString());
                    videoView.start();
                }
            });
        }

    }

    /**
     * Assigned in onCreate before init, which, along with its listeners, uses it.
     */
    private MyVideoView videoView;
    /**
     * Set in init and reused by the completion listener to reload the video.
     */
    private String uri;

	/**
	 * A null or empty saved token does nothing. Otherwise a progress dialog is shown and
	 * loginByToken sends the token. The final dismiss runs as soon as loginByToken returns.
	 */
	public void login1() {
		Log.i(TAG, "login1: hasToken=" + (getAccessToken(this) != null && getAccessToken(this).length() != 0));
    	if(getAccessToken(this)==null || getAccessToken(this).length() == 0) {

		}else {
			 LoadingProgress.getInstance().show(this, "");
			loginByToken(getAccessToken(LoginActivity.this));
		}
		LoadingProgress.getInstance().dismiss();

	}

	/**
	 * Shows a toast and stops if the client app is not installed; otherwise it sends an auth
	 * request with scope snsapi_userinfo and a fixed state string.
	 */
	public void wxLogin() {
		if (!LiveApp.mWxApi.isWXAppInstalled()) {

			BToast.showToast(this, "您还未安装微信客户端");
			return;
		}
		// 发送授权信息
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		LiveApp.mWxApi.sendReq(req);
	}

	public static void putAccessToken(Context context, String newToken) {
		//preferences 已初始化时才存储 Token
		if(preferences !=null) {

			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("token", newToken);
			// commit writes synchronously and returns only after the write.
			editor.commit();
		}
	}

	public static String getAccessToken(Context context) {
		//preferences 未初始化时返回 null，否则返回已存的 Token（无则为空串）
		if(preferences != null) {
			return preferences.getString("token", "");
		}
		return null;
	}
	/**
	 * A network failure maps to handler case 4. A body that is not valid JSON, or whose resultCode
	 * is not 1, maps to case 3, so the user falls through to the third-party request.
	 */
	public void loginByToken(String token) {
		AppRequest.loginByToken(token, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

				Log.i(TAG, "onFailure: Token 登录请求失败");
				Message message = new Message();
				message.arg1 = 4;
				mHandler.sendMessage(message);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				/**
				 * 此处必须为响应体查询String()方法！！！
				 */
				String info = response.body().string();
				Gson gson = new Gson();
				try {
					loginThird = gson.fromJson(info, LoginThird.class);
				} catch (JsonParseException e) {
					// Null makes the check below choose case 3, the same as an error code.
					loginThird = null;
				}
				if (loginThird != null && loginThird.getResultCode() == 1) {


					Message message = new Message();
					message.arg1 = 1;
					mHandler.sendMessage(message);

				} else {

					Message message = new Message();
					message.arg1 = 3;
					mHandler.sendMessage(message);
				}
			}
		});
    };

}
