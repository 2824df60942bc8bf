/*
 * Shows a bottom dialog that shares a web page through WXUtil and, when isShow is set, lets the
 * user toggle the isSc state of one recent item by id. Each share button first reports the share
 * through updateRecentShareCount, then calls shareWebPage and closes the dialog. The ll_sc row
 * calls addSc or deleteSc, whose network callbacks update isSc and post a coded Message to
 * MHandler. MHandler then refreshes the icon and reports the new state through ICallBack, retries
 * after a token login when the server answers -1, or shows the server's error as a toast. The
 * callbacks set isSc before posting, so the handler always reads the updated value.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.system.utils.WXUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class ClubShareDialog extends Dialog {
    private static final String TAG = "ClubMenuDialog";
    private TextView img_cancel_menu_dialog;
    public Context context;
    private TextView share_hy;
    private TextView share_pyq;
    String title;
    String intro;
    String coverUrl;
    String webUrl;
    LinearLayout ll_sc;
    ImageView img_sc;
    private TextView tv_sc;
    boolean isSc;
    int recentid;
    boolean isShow;
    /**
     * Receives the new state after every successful add or delete. It must be non-null, since
     * MHandler calls it without a check.
     */
    private ICallBack callBack;

    public ClubShareDialog(Context context, String webUrl, String title, String intro, String coverUrl, int recentid, boolean isSc, boolean isShow, ICallBack callBack) {
        super(context, R.style.BottomDialogStyle);
        // Each instance keeps the context passed to its own constructor.
        this.context = context;
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        this.webUrl = webUrl;
        this.title = title;
        this.intro = intro;
        this.coverUrl = coverUrl;
        this.recentid = recentid;
        this.isSc = isSc;
        this.isShow = isShow;
        this.callBack = callBack;
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.club_menu_share_dialog);
        initView();
        this.setCanceledOnTouchOutside(true);
    }

    private void initView() {
        img_cancel_menu_dialog = (TextView) findViewById(R.id.img_cancel_menu_dialog);
        img_cancel_menu_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        share_hy = (TextView) findViewById(R.id.share_hy);
        share_hy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count update is sent before sharing and neither waits for nor depends on the
                // share succeeding.
                updateRecentShareCount(recentid);
                final WXUtil wxUtil = new WXUtil(context);
                wxUtil.shareWebPage(context, title, intro, webUrl, coverUrl, 0);
                dismiss();
            }
        });
        share_pyq = (TextView) findViewById(R.id.share_pyq);
        share_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRecentShareCount(recentid);
                final WXUtil wxUtil = new WXUtil(context);
                // Same as share_hy's handler except that shareWebPage gets 1 instead of 0 as its
                // last argument.
                wxUtil.shareWebPage(context, title, intro, webUrl, coverUrl, 1);
                dismiss();
            }
        });
        ll_sc = findViewById(R.id.ll_sc);
        img_sc = findViewById(R.id.img_sc);
        tv_sc = findViewById(R.id.tv_sc);
        // The icon is chosen from isSc only when isShow is true; otherwise the row is hidden but
        // still gets its listener below.
        if (isShow) {
            ll_sc.setVisibility(View.VISIBLE);
            if (isSc) {
                img_sc.setImageResource(R.drawable.club_menu_ysc);
            } else {
                img_sc.setImageResource(R.drawable.club_menu_sc1);
            }
        } else {
            ll_sc.setVisibility(View.GONE);
        }
        ll_sc.setOnClickListener(new View.OnClickListener() {/*收藏或取消收藏*/
            @Override
            public void onClick(View view) {
                // The request is sent only when OnClickUtil.isFastClick() returns true. The
                // current isSc picks the direction, so a second tap after a success reverses the
                // first.
                if (OnClickUtil.isFastClick()) {
                    Log.i(TAG, "onItemClick: 收藏按钮");
                    if (isSc) {
                        deleteSc(recentid);
                    } else {
                        addSc(recentid);
                    }
                }

            }
        });

    }

    /**
     * 增加动态分享量接口
     */
    public void updateRecentShareCount(int recentId) {
        // Failures and responses are only logged; nothing in the dialog depends on this request.
        AppRequest.updateRecentShareCount(recentId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure: 增加主题分享量接口调用失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() consumes the body; it is read here only so it can be logged.
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse:增加主题分享量接口 jsonData=" + jsonData);
            }
        });
    }

    /**
     * Implemented by the caller to learn the state the icon now shows.
     */
    public interface ICallBack {
        void callback(boolean isSc);
    }

    public void addSc(int recentId) {
        // The loading indicator is dismissed first in both onFailure and onResponse, so every
        // completed request hides it. A network failure shows no other feedback.
        LoadingProgress.getInstance().show(context, "正在操作中....");
        AppRequest.addSc(recentId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                final String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData=" + jsonData);
                try {
                    JSONObject json = new JSONObject(jsonData);
                    int resultCode = json.getInt("resultCode");
                    // errorMsg is read before branching, so a response without that key throws
                    // into the catch below, and no Message is posted even when resultCode is 1.
                    String errorMsg = json.getString("errorMsg");
                    // Each code maps to a handler case. 1 sets isSc and posts arg1 1. -1 posts
                    // arg1 2 with recentId carried in what for the retry. Any other code posts
                    // arg1 8 with errorMsg in obj; for example, resultCode 0 shows that text as a
                    // toast and closes the dialog.
                    if (resultCode == 1) {
                        Log.i(TAG, "onResponse: 设置置顶成功...");
                        isSc = true;
                        // isSc is set before the message is sent, so the handler sees the new
                        // value when it picks the icon.
                        Message msg = new Message();
                        msg.arg1 = 1;
                        MHandler.sendMessage(msg);
                    } else if (resultCode == -1) {
                        Message msg = new Message();
                        msg.what = recentId;
                        msg.arg1 = 2;
                        MHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.arg1 = 8;
                        msg.obj = errorMsg;
                        MHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // A malformed body is only printed; the loading indicator was already
                    // dismissed above.
                    e.printStackTrace();
                }
            }
        });
    }

    public void deleteSc(int recentId) {
        LoadingProgress.getInstance().show(context, "正在操作中....");
        AppRequest.deleteSc(recentId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();

                final String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData=" + jsonData);
                try {
                    JSONObject json = new JSONObject(jsonData);
                    int resultCode = json.getInt("resultCode");
                    String errorMsg = json.getString("errorMsg");
                    if (resultCode == 1) {
                        // Mirrors addSc: success clears isSc, and -1 posts arg1 3 so the retry
                        // calls deleteSc. Case 1 ignores the recentId placed in what.
                        isSc = false;
                        Message msg = new Message();
                        msg.what = recentId;
                        msg.arg1 = 1;
                        MHandler.sendMessage(msg);
                    } else if (resultCode == -1) {
                        Message msg = new Message();
                        msg.what = recentId;
                        msg.arg1 = 3;
                        MHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.arg1 = 8;
                        msg.obj = errorMsg;
                        MHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The field initializer runs during construction, so the no-argument Handler binds to the
     * looper of the thread that builds the dialog. The network callbacks post here so view changes
     * happen on that thread.
     */
    Handler MHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                // Redraws the icon from isSc and reports the same value through callBack.
                case 1:
                    if (isSc) {
                        img_sc.setImageResource(R.drawable.club_menu_ysc);
                        callBack.callback(true);
                    } else {
                        img_sc.setImageResource(R.drawable.club_menu_sc1);
                        callBack.callback(false);
                    }
                    break;
                case 2:/*未登录*/
                    // what carries the id of the failed request, and the login callback retries
                    // with that id.
                    final int recentid = msg.what;
                    CallBackUtil callBackUtil = CallBackUtil.getInstance();
                    // context must be an Activity here, or the cast throws ClassCastException. The
                    // callback is registered before loginByToken runs. Only ResultCode 1 retries
                    // addSc; other codes do nothing.
                    callBackUtil.setCallback((Activity) context, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int ResultCode, String message) {
                            switch (ResultCode) {
                                case 1:/*登录成功*/
                                    addSc(recentid);
                                    break;
                            }
                        }
                    });
                    callBackUtil.loginByToken((Activity) context);
                    break;
                // Same login-and-retry flow as case 2, but it retries deleteSc.
                case 3:
                    final int recentid_dsc = msg.what;
                    CallBackUtil callBackUtil_cnsc = CallBackUtil.getInstance();
                    callBackUtil_cnsc.setCallback((Activity) context, new CallBackUtil.ICallBack() {
                        @Override
                        public void callback(int ResultCode, String message) {
                            switch (ResultCode) {
                                case 1:/*登录成功*/
                                    deleteSc(recentid_dsc);
                                    break;
                            }
                        }
                    });
                    callBackUtil_cnsc.loginByToken((Activity) context);
                    break;
                case 8:/*other*/
                    String error = (String) msg.obj;
                    // The toast uses the application context, and the dialog closes after showing
                    // the server's errorMsg.
                    BToast.showToast(context.getApplicationContext(), error);
                    dismiss();
                    break;
            }
        }
    };
}
