/*
 * Asks the user to confirm leaving a circle, sends the exit request for that circle's id, and on
 * success closes the dialog and opens the home screen. The prompt text depends on the circle's
 * identity type. OkHttp runs the network callback off the main thread, so the callback only parses
 * the JSON reply and hands the outcome to Mhandler as a message. The handler does the UI work:
 * what 1 means success, and what 2 carries the server's error text for a toast.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.view.home.HomeActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class AreaExitDialog implements View.OnClickListener {

    private static final String TAG = "AreaExitDialog";

    private Activity mActivity;
    private CircleInfo.BodyBean mCircleInfo;

    private Dialog mDialog;
    private View mView;
    private TextView tv_qz_exit;
    private TextView tv_thinking;
    private TextView tv_confirm;

    public AreaExitDialog(Activity activity, CircleInfo.BodyBean circleInfo) {
        this.mActivity = activity;
        this.mCircleInfo = circleInfo;
        init();
    }

    private void init() {
        initWindow();
        initView();
    }

    private void initWindow() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_exit_circle, null);
        mDialog = new Dialog(mActivity, R.style.Dialog_Fullscreen1);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(128, 0, 0, 0)));
        mDialog.setContentView(mView);
    }

    private void initView() {
        tv_qz_exit = (TextView) mView.findViewById(R.id.tv_qz_exit);
        tv_thinking = (TextView) mView.findViewById(R.id.tv_thinking);
        tv_confirm = (TextView) mView.findViewById(R.id.tv_confirm);

        tv_thinking.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        // Identity type 1 gets the circle-owner wording; any other value gets the general exit
        // tip.
        int iden = mCircleInfo.getIdentType();
        if (iden == 1) {
            tv_qz_exit.setText(R.string.exit_circle_qz);
        } else {
            tv_qz_exit.setText(R.string.exit_circle_tip);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_thinking:
                // The cancel button only closes the dialog and sends nothing.
                if (OnClickUtil.isFastClick()){
                    closeDialg();
                }
                break;
            case R.id.tv_confirm:
                if (OnClickUtil.isFastClick()) {
                    // 退出圈子
                    requestExitCircle();
                }
                break;
        }
    }

    public void requestExitCircle() {
        // Both callbacks dismiss the loading indicator, so it also goes away when the request
        // fails.
        LoadingProgress.getInstance().show(mActivity, "正在操作中....");
        // The circle's autoId is sent as a string, so 42 becomes "42".
        AppRequest.requestExitCircle(mCircleInfo.getAutoId() + "", new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the dialog stays open and no message is shown, so the user can try
                // again.
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                // 获取服务器返回的JSON数据，是String类型
                String jsonData = response.body().string();
                Log.d(TAG, "onResponse: jsonData" + jsonData);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    int resultCode = jsonObject.getInt("resultCode");
                    // errorMsg is read before resultCode is checked, so a reply without it throws
                    // into the catch and no message is posted even when resultCode is 1; codes
                    // other than 1 and 2 post nothing.
                    String errorMsg = jsonObject.getString("errorMsg");
                    if (resultCode == 1) {
                        Message msg = new Message();
                        msg.what = 1;
                        // Posting to Mhandler moves the dialog and activity work off OkHttp's
                        // thread and onto the handler's thread.
                        Mhandler.sendMessage(msg);
                    } else if (resultCode == 2) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = errorMsg;
                        Mhandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showDialog() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void closeDialg() {
        // Dropping mDialog after dismissal means this instance cannot be shown again.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }

    }

    /**
     * handler 更新界面
     */
    Handler Mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler binds to the Looper of the thread that built the dialog, so
            // messages from the network callback are handled on that thread.
            if (msg.what == 1) {
                // The dialog is dismissed before the home screen is opened.
                closeDialg();
                Intent intent = new Intent(mActivity, HomeActivity.class);
                mActivity.startActivity(intent);
            } else if (msg.what == 2) {
                // obj carries the server's errorMsg string set in onResponse.
                String s = (String) msg.obj;
                BToast.showToast(mActivity, s);
            }
        }
    };

}
