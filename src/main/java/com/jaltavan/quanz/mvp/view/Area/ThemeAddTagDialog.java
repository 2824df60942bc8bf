/*
 * Shows a full-screen dialog where the user types a tag for a circle, sends it to the server and
 * hands the created tag back to the caller. The constructor inflates the layout and wires both
 * buttons, and the confirm button checks the length before starting the request. OkHttp replies
 * arrive off the UI thread and become messages for Mhandler. On success it builds the tag bean,
 * invokes the callback and closes the dialog; on error it shows a toast.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleTagList;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 添加标签弹窗
 */

public class ThemeAddTagDialog implements View.OnClickListener {

    private static final String TAG = "ThemeAddTagDialog";
    private View mView;
    private Dialog mDialog;
    private Activity mActivity;
    private EditText et_add_tags;
    private TextView tv_add_cancel;
    private TextView tv_add_sure;
    private CircleInfo.BodyBean mCircleInfo;
    private ThemeAddTagDialog.ICallBack callback;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog. The OkHttp
     * callbacks run off that thread, so all UI work is posted here: what 1 means success (arg1 is the
     * new tag's autoId from the reply), what 2 carries the error text in obj.
     */
    Handler Mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The tag name is read from the input field again when the reply is handled, not
                // carried in the message, so it is whatever the field holds at that moment.
                String tags = et_add_tags.getText().toString();
                //将本地产生的新标签整合到数据中
                CircleTagList.BodyBean.UserTagsBean tagsBean = new CircleTagList.BodyBean.UserTagsBean();
                tagsBean.setTagName(tags);
                tagsBean.setAutoId(msg.arg1);
                tagsBean.setUserId(3);

                // The callback runs before the dialog closes, so the caller receives the tag while
                // the dialog is still showing.
                callback.callback(tagsBean);

                closeDialg();

            } else if (msg.what == 2) {
                String errorMsg = (String) msg.obj;

                BToast.showToast(mActivity, errorMsg);
            }
        }
    };

    /**
     * Window and views are built here, so showDialog works as soon as construction returns.
     * mCircleInfo supplies only the circle id that is sent with the request.
     */
    public ThemeAddTagDialog(Activity mActivity, CircleInfo.BodyBean mCircleInfo, ThemeAddTagDialog.ICallBack callBack) {
        this.mActivity = mActivity;
        this.mCircleInfo = mCircleInfo;
        this.callback = callBack;

        init();
    }

    private void init() {
        initWindow();
        initView();
    }

    /**
     * Replaces the listener given to the constructor. Whichever listener is set when a success
     * message is handled is the one called.
     */
    public void setCallback(ThemeAddTagDialog.ICallBack callback) {
        this.callback = callback;
    }

    /**
     * 自定义标签回调函数
     * <p>
     * 标签添加成功后，将String标签转换成BodyBean.UserTagsBean对象回传
     */
    public interface ICallBack {
        void callback(CircleTagList.BodyBean.UserTagsBean tags);
    }

    private void initWindow() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_add_tags, null);

        mDialog = new Dialog(mActivity, R.style.Dialog_Fullscreen1);
        // Alpha 128 of 255 gives a half-transparent black backdrop that dims the screen around the
        // dialog content.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(128, 0, 0, 0)));
        mDialog.setContentView(mView);
    }

    private void initView() {
        et_add_tags = mView.findViewById(R.id.et_add_tags);
        tv_add_cancel = mView.findViewById(R.id.tv_add_cancel);
        tv_add_sure = mView.findViewById(R.id.tv_add_sure);

        tv_add_cancel.setOnClickListener(this);
        tv_add_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_cancel:
                closeDialg();
                break;
            case R.id.tv_add_sure:
                String tags = et_add_tags.getText().toString();
                Log.i(TAG, "onClick: tags=" + tags);

                // Length counts UTF-16 chars: 15 characters pass, while 16 are rejected with a
                // toast and no request. An empty field passes and is sent.
                if (tags.length() > 15) {
                    BToast.showToast(mActivity, "标签最多只能添加15个字");
                    return;
                }

                // The dialog stays open while the request runs; only the handler's success branch
                // closes it.
                requestaddUserCircleTag(mCircleInfo.getAutoId(), tags);

                break;
        }
    }

    /**
     * 显示dialog
     */
    public void showDialog() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }


    /**
     * 关闭Dialog
     */
    public void closeDialg() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Once cleared, later showDialog and closeDialg calls do nothing, so a closed instance
            // cannot be shown again.
            mDialog = null;
        }
    }

    public void requestaddUserCircleTag(int autoId, String tagName) {
        // The spinner is a shared instance, and both OkHttp callbacks dismiss it first, before any
        // reading or parsing.
        LoadingProgress.getInstance().show(mActivity, "正在操作中...");
        AppRequest.requestaddUserCircleTag(tagName, autoId, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On network failure the spinner is hidden and an error message is shown; the dialog
                // stays open.
                LoadingProgress.getInstance().dismiss();
                Message msg = new Message();
                msg.what = 2;
                msg.obj = "网络异常，请稍后重试";
                Mhandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                final String jsonData = response.body().string();
                Log.d(TAG, "onResponse: jsonData" + jsonData);
                try {
                    JSONObject billDayJson = new JSONObject(jsonData);

                    // The reply must carry an int resultCode and a string errorMsg. A code of 1
                    // means success, and body.autoId becomes arg1 for the handler; any other code
                    // posts errorMsg as a toast.
                    int resultCode = billDayJson.getInt("resultCode");
                    String errorMsg = billDayJson.getString("errorMsg");

                    if (resultCode == 1) {

                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = billDayJson.getJSONObject("body").getInt("autoId");
                        Mhandler.sendMessage(msg);

                    } else {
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

}
