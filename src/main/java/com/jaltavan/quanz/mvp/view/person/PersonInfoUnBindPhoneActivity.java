/*
 * Screen where a user confirms the currently bound phone number before going on to bind a new one.
 * onCreate reads the isBind flag and phone number from the launching Intent, and init shows the
 * masked number and prepares a 60-second countdown. Tapping the code button (createVerifyCode)
 * starts the countdown and asks the server to send a code. The reply arrives on an OkHttp thread
 * and is copied into getPhoneNum and getPhomeYzm on the UI thread. Tapping confirm (unbindSuc)
 * compares the typed code with getPhomeYzm and, on a match, opens PersonInfoBindPhoneActivity and
 * closes this screen.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 功能：解绑手机号页面
 */
public class PersonInfoUnBindPhoneActivity extends BaseActivity {

    private static final String TAG = "PersonInfoUnBindPhoneAc";
    @BindView(R.id.txt_unbindphone_des)
    TextView txtUnbindphoneDes;
    @BindView(R.id.et_unyzm)
    EditText etUnyzm;
    @BindView(R.id.tv_unyzm)
    TextView tvUnyzm;
    @BindView(R.id.tv_unbindphone)
    TextView tvUnbindphone;
    /**
     * Read from the Intent extra "isBind"; only when true does init write the masked number into
     * txtUnbindphoneDes.
     */
    boolean isBind;
    String phoneNum;
    /**
     * Last parsed server reply, written on the OkHttp callback thread; bean holds its body for the
     * runnable posted from that callback.
     */
    VerifyCode verifyCode;
    MyCountDownTimer myCountDownTimer;
    VerifyCode.BodyBean bean;

    /**
     * Filled only from a successful send reply, on the UI thread; getPhomeYzm stays empty until
     * then, so any non-empty typed code is rejected before the first reply arrives.
     */
    String getPhoneNum = "";
    String getPhomeYzm = "";


    @Override
    public void initView() {

    }

    @Override
    public void requestData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unbindphone);
        // Binding must follow setContentView, because the generated binding looks the views up in
        // the inflated layout and throws if a required id is absent.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        isBind = intent.getBooleanExtra("isBind", false);
        //解绑手机号需要 获取当前已绑定的手机号
        phoneNum = intent.getStringExtra("phonenum");
        Log.i(TAG, "init: phoneNum=" + phoneNum);

        initTitleBar();
        init();
    }

    /**
     * 初识化titlebar
     */
    private void initTitleBar() {
        View titleBar = findViewById(R.id.include_title_bar);

        ImageView titleBack = (ImageView) titleBar.findViewById(R.id.iv_title_back);
        TextView title_back = (TextView) titleBar.findViewById(R.id.tv_title_back);
        TextView title_title = (TextView) titleBar.findViewById(R.id.tv_title_title);
        ImageView title_next = (ImageView) titleBar.findViewById(R.id.iv_title_next);
        TextView title_next_txt = (TextView) titleBar.findViewById(R.id.tv_title_next);
        TextView title_desc = (TextView) titleBar.findViewById(R.id.tv_title_desc);

        title_back.setVisibility(View.GONE);
        title_next.setVisibility(View.GONE);
        title_next_txt.setVisibility(View.GONE);
        title_title.setText(R.string.person_bind_xgsjh);
        title_desc.setVisibility(View.GONE);
        titleBack.setVisibility(View.VISIBLE);

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }


    public void init() {
        if (isBind) {
            Log.i(TAG, "init: phoneNum=" + phoneNum);
            if (phoneNum != null && phoneNum.length() != 0) {
                // Keeps the first three characters and everything from index 7 on, starring
                // indexes 3 to 6: 13800138000 becomes 138****8000. substring(7) needs at least
                // seven characters.
                String newphoNum = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, phoneNum.length());
                Log.i(TAG, "绑定说明：init: phoneNum=您当前绑定的手机号为2131689931" + newphoNum);
                txtUnbindphoneDes.setText("您当前绑定的手机号为" + newphoNum);
            }

        }
        // 60000 ms in total, ticking every 1000 ms; created here but only started by
        // createVerifyCode.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);

        //手机键盘弹起 点击消失
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etUnyzm.getWindowToken(), 0);
        // Numeric input type brings up a digit keyboard for the code field.
        etUnyzm.setInputType(InputType.TYPE_CLASS_NUMBER);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later onTick or onFinish calls from touching the views after the screen
        // is destroyed.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Wired up by the generated binding, which forwards clicks on both views here.
     */
    @OnClick({R.id.tv_unyzm, R.id.tv_unbindphone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_unyzm:
                createVerifyCode();
                break;
            case R.id.tv_unbindphone:
                unbindSuc();
                break;
        }
    }

    public void unbindSuc() {
        // The empty check runs first, so the code comparison below only ever sees non-empty input.
        if (TextUtils.isEmpty(etUnyzm.getText().toString())) {
            BToast.showToast(this, "请输入验证码");
            return;
        } else {
            if (!getPhomeYzm.equals(etUnyzm.getText().toString())) {
                BToast.showToast(this, "验证码错误");
                return;
            }
        }

        // On a match, the bind screen gets isBind true and an empty phone number, and finish
        // removes this screen so Back skips it.
        Intent intent = new Intent(this, PersonInfoBindPhoneActivity.class);
        intent.putExtra("isBind", true);
        intent.putExtra("phonenum", "");
        startActivity(intent);
        finish();
    }

    public void createVerifyCode() {
        // The countdown starts before the request and whatever its outcome, so the button stays
        // disabled for 60 seconds even if sending fails.
        myCountDownTimer.start();

        Log.i(TAG, "init: phoneNum=" + phoneNum);
        if (phoneNum != null && phoneNum.length() != 0) {
            String newphoNum = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, phoneNum.length());
            Log.i(TAG, "绑定说明：init: phoneNum=您当前绑定的手机号为2131689931" + newphoNum);

            BToast.showToast(this, "验证码已发送至手机" + newphoNum);
        }

        // The request goes out even when phoneNum is null or empty; only the toast above is
        // skipped.
        AppRequest.createVerifyCode(phoneNum, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged: no toast appears and the countdown keeps
                // running.
                Log.i(TAG, "onFailure: 发送验证码请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read on the OkHttp worker thread, not the UI thread.
                    String jsonData = response.body().string();
                    Log.i(TAG, "onResponse: 发送验证码");
                    Gson gson = new Gson();
                    verifyCode = gson.fromJson(jsonData, VerifyCode.class);
                    bean = verifyCode.body;

                    if (verifyCode.resultCode == 1) {//发送成功  1发送成功   0发送失败
                        // unbindSuc reads these fields on the main thread, so the assignment is
                        // posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getPhoneNum = bean.telephone;
                                getPhomeYzm = bean.verifyCode;
                            }
                        });
                    } else {//发送失败
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The runnable reads the verifyCode field when it runs, not when
                                // it is posted.
                                BToast.showToast(PersonInfoUnBindPhoneActivity.this, verifyCode.errorMsg);
                            }
                        });
                    }


                } catch (Exception e) {
                    // Any failure here, such as unparseable JSON, is swallowed, and the previously
                    // stored code stays in place.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Gson fills these private fields by matching the JSON keys resultCode, errorMsg, body,
     * telephone and verifyCode.
     */
    static class VerifyCode {
        private int resultCode;//1发送成功  0发送失败

        private String errorMsg;
        private BodyBean body;

        public static class BodyBean {
            private String telephone;

            private String verifyCode;
        }

    }

    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //计时过程
        @Override
        public void onTick(long l) {
            //防止计时过程中重复点击
            tvUnyzm.setClickable(false);
            // l is the number of milliseconds left, and integer division turns 45300 into 45
            // seconds.
            tvUnyzm.setText("重新获取(" + l / 1000 + ")");
            tvUnyzm.setTextColor(Color.parseColor("#666666"));
            tvUnyzm.setBackgroundResource(R.drawable.shape_corner_white);
        }

        //计时完毕
        @Override
        public void onFinish() {
            // Restores the clickable red button so a new code can be requested.
            tvUnyzm.setText("重新发送");
            //设置可点击
            tvUnyzm.setClickable(true);
            tvUnyzm.setTextColor(Color.parseColor("#FFFFFF"));
            tvUnyzm.setBackgroundResource(R.drawable.shape_corner_red);
        }
    }

}
