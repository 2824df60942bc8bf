/*
 * Bottom-anchored, full-width dialog that asks the user to confirm joining a circle, showing the
 * owner's name and the circle name. On confirm, payType picks the path: 1 sends a free join
 * request, and 2 asks the server for a WeChat payment order, then starts payment through WXUtil.
 * Both OkHttp callbacks run off the main thread, store their results in fields (errorMsg, wxbean)
 * and signal the handler with a what code. On the main thread the handler toasts, calls back the
 * caller and dismisses the dialog. The caller's ICallBack is called only on the free path.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.user.WxPay;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.WXUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class AddCircleDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "ClubMenuDialog";
    String title;
    String intro;
    String webUrl;
    /**
     * Set by the network thread before it sends the message whose handling reads it.
     */
    String errorMsg;
    public Context context;
    private TextView btn_sure, username,circle_name;
    private TextView btn_cancel;
    private EditText info;
    /**
     * 1 means a free join and 2 WeChat pay; with any other value the confirm button does nothing
     * and the dialog stays open.
     */
    private int payType;
    private int circleid;
    String username1="";
    String circlename="";
    private ICallBack callBack;
    WxPay wxpay;
    /**
     * Payment order from the last successful pay response, read by SetWxpayData.
     */
    WxPay.BodyBean wxbean;
    public interface ICallBack {
        void callback(int code, String errorMsg);
    }

    /**
     * The window is set up here, before onCreate: it sits at the bottom, spans the full screen
     * width and has no decor padding.
     */
    public AddCircleDialog(@NonNull Context context, int circleid,int payType, String name,String cirname, ICallBack callBack) {
        super(context, R.style.BottomDialogStyle);
        this.context = context;
        this.callBack = callBack;
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        this.payType  = payType;
        this.circleid  = circleid;
        this.username1=name;
        this.circlename=cirname;
        window.setAttributes(lp);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_circle_comfim);
        initView();
    }

    private void initView() {
        username = (TextView) findViewById(R.id.username);
        username.setText("请确认是否加入"+username1+"的圈子");
        circle_name=(TextView)findViewById(R.id.circle_name);
        circle_name.setText("<"+circlename+">");
        btn_sure = (TextView)findViewById(R.id.btn_sure);
        btn_cancel = (TextView)findViewById(R.id.btn_cancel);

        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_sure:
                if(payType ==1){
                    //支付标识为1，免费加入
                    requestJionCircle();
                }else if(payType ==2){
                    //支付标识为2，微信支付
                    wxAppPayJoinCircle();
                }

                break;

        }
    }


    public void requestJionCircle() {
        AppRequest.requestJionCircle(circleid, "", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged: the dialog stays open and the caller is not
                // called back.
                Log.i(TAG, "onFailure: 加入圈子验证信息发送失败");
            }

            @Override
            public void onResponse(Call call,  Response response) throws IOException {
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData=" + jsonData);
                try {
                    JSONObject json = new JSONObject(jsonData);
                    // A body without resultCode or errorMsg throws a JSONException, which is
                    // caught below, so no message is sent and the dialog stays open.
                    int resultCode = json.getInt("resultCode");
                    errorMsg = json.getString("errorMsg");
                    // Both outcomes show the server's errorMsg; what 1 or 2 becomes the code
                    // passed to the caller.
                    if (resultCode == 1) {
                        Message msg1 = new Message();
                        msg1.what = 1;
                        handler.sendMessage(msg1);
                    } else {
                        Message msg1 = new Message();
                        msg1.what = 2;
                        handler.sendMessage(msg1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void wxAppPayJoinCircle() {
        // The loading dialog is dismissed on failure, on an unreadable response, on a result
        // code other than 1, or in
        // SetWxpayData.
        LoadingProgress.getInstance().show(context,"正在加载中....");
        AppRequest.wxAppPayJoinCircle("", String.valueOf(circleid), "", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure: 请求失败...");
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call,  Response response) throws IOException {
                String  jsonData = response.body().string();
                Log.i(TAG, "onResponse: 请求成功....jsonData=" + jsonData);
                Gson gson = new Gson();
                try {
                    wxpay = gson.fromJson(jsonData, WxPay.class);
                } catch (RuntimeException e) {
                    wxpay = null;
                }
                // If Gson cannot read the body, or resultCode is not 1, only the loading dialog is
                // cleared; this dialog stays open and nothing is reported.
                if (wxpay != null && wxpay.getResultCode() == 1) {
                    wxbean = wxpay.getBody();
                    Log.i(TAG, "onResponse: appid=" + wxbean.getAppid());
                    Message msg1 = new Message();
                    msg1.what = 3;
                    handler.sendMessage(msg1);
                }else{
                    LoadingProgress.getInstance().dismiss();
                }
            }
        });

    }

    /**
     * Built on the thread that created the dialog. It handles what 3 (start payment), 2 (join
     * refused) and 1 (joined), and each case ends by dismissing.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            if(msg.what == 3){
                // Payment is started and the dialog closes right away, without waiting for the
                // payment result.
                SetWxpayData();
                dismiss();
            }
            if(msg.what==2) {
                BToast.show(context, errorMsg);
                callBack.callback(2, errorMsg);
                dismiss();
            }
            if(msg.what == 1 ){
                BToast.show(context, errorMsg);

                callBack.callback(1, errorMsg);

                dismiss();
            }
        }
    };

    /**
     * Requires context to be an Activity, because it is cast for wxCharge. wxbean is set on the
     * network thread just before message 3 is sent.
     */
    public void SetWxpayData() {
        LoadingProgress.getInstance().dismiss();
        WXUtil wxUtil = new WXUtil(context);
        @NonNull
        WxPay.BodyBean body =  wxbean;
        wxUtil.wxCharge(body,(Activity)context);
    }

}
