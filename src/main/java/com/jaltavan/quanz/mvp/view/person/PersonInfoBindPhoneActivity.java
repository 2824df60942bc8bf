/*
 * Lets the user bind or change the account's phone number using an SMS verification code. Tapping
 * tv_yzm validates the number, starts a 60-second countdown that blocks new requests, and asks the
 * server for a code. A successful reply stores the returned telephone and code in getPhoneNum and
 * getPhomeYzm and enables the bind button. Tapping tv_bindphone rechecks the input against those
 * stored values and only then sends the bind request. On success it updates DataManger's login
 * data and opens PersonInfoBindPhoneSucActivity. Network callbacks return to the main thread
 * through runOnUiThread before touching views or state.
 */
package com.jaltavan.quanz.mvp.view.person;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class PersonInfoBindPhoneActivity extends BaseActivity {
    private static final String TAG = "PersonInfoBindPhoneActi";
    @BindView(R.id.txt_bindphone_des)
    TextView txtBindphoneDes;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_yzm)
    EditText etYzm;
    @BindView(R.id.tv_yzm)
    TextView tvYzm;
    @BindView(R.id.tv_errmsg)
    TextView tvErrmsg;
    @BindView(R.id.rl_bindPhone_error)
    RelativeLayout rlBindPhoneError;
    @BindView(R.id.tv_bindphone)
    TextView tvBindphone;
    /**
     * Taken from the "isBind" extra, false by default; it chooses the title and description text
     * and is passed on as "isbind" to the success screen.
     */
    boolean isBind;
    /**
     * Taken from the "phonenum" extra; it is read only in createVerifyCode, where a non-empty
     * value makes a toast show the masked number.
     */
    String phoneNum;

    MyCountDownTimer myCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindphone);
        ButterKnife.bind(this);
        // Both extras must be read before initTitleBar and init, because both of them branch on
        // isBind.
        isBind = getIntent().getBooleanExtra("isBind", false);
        phoneNum = getIntent().getStringExtra("phonenum");
        Log.i(TAG, "init: phoneNum=" + phoneNum);
        initTitleBar();
        init();
    }

    @Override
    public void initView() {

    }

    @Override
    public void requestData() {

    }

    private void initTitleBar() {
        View titleBar = findViewById(R.id.include_title_bar);
        ImageView iv_title_back = (ImageView) titleBar.findViewById(R.id.iv_title_back);
        TextView tv_title_back = (TextView) titleBar.findViewById(R.id.tv_title_back);
        TextView tv_title_title = (TextView) titleBar.findViewById(R.id.tv_title_title);
        ImageView iv_title_next = (ImageView) titleBar.findViewById(R.id.iv_title_next);
        TextView tv_title_next = (TextView) titleBar.findViewById(R.id.tv_title_next);
        TextView tv_title_desc = (TextView) titleBar.findViewById(R.id.tv_title_desc);


        tv_title_back.setVisibility(View.GONE);
        iv_title_next.setVisibility(View.GONE);
        tv_title_next.setVisibility(View.GONE);
        if (isBind) {
            tv_title_title.setText(R.string.person_bind_xgsjh);
        } else {
            tv_title_title.setText("绑定手机号");
        }

        tv_title_desc.setVisibility(View.GONE);

        iv_title_back.setVisibility(View.VISIBLE);

        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void init() {
        if (isBind) {
            txtBindphoneDes.setText("验证成功");
            etPhone.setHint(R.string.person_bdphone1);
        } else {
            txtBindphoneDes.setText(R.string.person_bdphone_desc);
        }
        // Counts down 60 seconds with one tick per second; each tick shows the whole seconds left,
        // e.g. 59400 ms remaining shows 59.
        myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
        // Stays disabled until a verification code reply with result code 1 enables it, so binding
        // can't be attempted before a code has been requested.
        tvBindphone.setEnabled(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//得到InputMethodManager的实例
        imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
        //设置电话号码限制为纯数字
        etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
        //设置验证码限制为纯数字
        etYzm.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Cancelling the timer stops onTick and onFinish from updating tvYzm after the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        super.onDestroy();
    }


    @OnClick({R.id.tv_yzm, R.id.tv_bindphone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_yzm:
                createVerifyCode();
                break;
            case R.id.tv_bindphone:
                bindTelephone();
                break;
        }
    }

    public void bindTelephone() {
        // The empty check comes first so an empty field gets its own message, even though
        // isMobileNO would also reject it.
        boolean isMobile = isMobileNO(etPhone.getText().toString());
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            rlBindPhoneError.setVisibility(View.VISIBLE);
            tvErrmsg.setText("手机号码不能为空");
            return;
        }
        if (!isMobile) {
            // An invalid number is cleared from the field before the error is shown.
            etPhone.setText("");
            rlBindPhoneError.setVisibility(View.VISIBLE);
            tvErrmsg.setText("请输入有效的手机号码！");
            return;
        }

        if (TextUtils.isEmpty(etYzm.getText().toString())) {
            rlBindPhoneError.setVisibility(View.VISIBLE);
            tvErrmsg.setText("请输入验证码");
            return;
        }
        // Compares the typed code with the one returned by the last successful code request. Until
        // such a reply arrives, getPhomeYzm is "", so any non-empty entry fails here.
        if (!getPhomeYzm.equals(etYzm.getText().toString())) {
            rlBindPhoneError.setVisibility(View.VISIBLE);
            tvErrmsg.setText("手机号或验证码错误");
            return;
        }
        // The typed number must be a suffix of the telephone returned with the code. Since the
        // typed number has passed isMobileNO and has 11 digits, the check passes when the stored
        // number equals it, or when the stored number is longer and ends with it.
        if (!getPhoneNum.endsWith(etPhone.getText().toString())) {
            rlBindPhoneError.setVisibility(View.VISIBLE);
            tvErrmsg.setText("手机号或验证码错误");
            return;
        }
        rlBindPhoneError.setVisibility(View.GONE);
        AppRequest.bindTelephone(etPhone.getText().toString(), etYzm.getText().toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure: 发送绑定手机号信息错误");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // getString and getInt throw when a key is absent, so body, resultCode and
                // errorMsg must all be present; otherwise the catch block shows the retry message.
                try {

                    final String jsonData = response.body().string();
                    Log.i(TAG, "onResponse: 发送验证码 jsonData=" + jsonData);
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String body = jsonObject.getString("body");
                    final int resultCode = jsonObject.getInt("resultCode");
                    final String errorMsg = jsonObject.getString("errorMsg");
                    if (resultCode == 1) {
                        // The OkHttp callback runs off the main thread, so navigation and view
                        // updates are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Intent intent = new Intent(PersonInfoBindPhoneActivity.this, PersonInfoBindPhoneSucActivity.class);
                                intent.putExtra("isbind", isBind);
                                intent.putExtra("bindnum", getPhoneNum);
                                // The shared login data is updated with the number from the code
                                // reply before the success screen starts.
                                DataManger.getInstance().getLoginThird().setBindPhone(getPhoneNum);
                                DataManger.getInstance().getLoginThird().setIsBindPhone(true);
                                startActivity(intent);
                                finish();
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rlBindPhoneError.setVisibility(View.VISIBLE);
                                tvErrmsg.setText("" + errorMsg);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rlBindPhoneError.setVisibility(View.VISIBLE);
                            tvErrmsg.setText("绑定失败，请重试");
                        }
                    });
                }
            }
        });
    }

    /**
     * Needs exactly 11 digits, with 1 first and 3 to 9 second. For example, 13912345678 matches,
     * while 12912345678 and the ten-digit 1391234567 do not; an empty or null input returns false.
     */
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches("[1][3456789]\\d{9}");
    }

    //用户选择的号码
    String getPhoneNum = "";
    //用户选择的验证码
    String getPhomeYzm = "";

    /**
     * Assigned on the OkHttp thread and read inside the runnables posted from that callback.
     */
    VerifyCode verifyCode;

    public void createVerifyCode() {
        boolean isMobile = isMobileNO(etPhone.getText().toString());
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            rlBindPhoneError.setVisibility(View.VISIBLE);
            tvErrmsg.setText("手机号码不能为空");
            return;
        }
        if (!isMobile) {
            etPhone.setText("");
            rlBindPhoneError.setVisibility(View.VISIBLE);
            tvErrmsg.setText("请输入有效的手机号码！");
            return;
        }
        rlBindPhoneError.setVisibility(View.GONE);
        // The countdown starts before the request is sent, so the button stays locked for 60
        // seconds even if the request fails.
        myCountDownTimer.start();
        String phone=etPhone.getText().toString();
        Log.i(TAG, "init: phoneNum="+phoneNum);
        // The number has already passed isMobileNO and has 11 digits, so the substrings are in
        // range; for example, 13812345678 becomes 138****5678.
        if (phoneNum != null && phoneNum.length() != 0) {
            String s1 = phone.substring(0, 3);
            String s2 = phone.substring(7, phone.length());
            String s3=s1+"****"+s2;
            Log.i(TAG, "绑定说明：init: phoneNum=您当前绑定的手机号为2131689931"+s3
            );
            BToast.showToast(PersonInfoBindPhoneActivity.this,"验证码已发送至手机"+s3);
        }
        AppRequest.createVerifyCode(etPhone.getText().toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure: 发送验证码请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String jsonData = response.body().string();
                    // the response carries the verification code, so it is not logged
                    Log.i(TAG, "onResponse: 发送验证码");
                    Gson gson = new Gson();
                    // Gson fills the private fields by name through reflection. An empty reply
                    // gives null, and the field access below then throws into the catch block.
                    verifyCode = gson.fromJson(jsonData, VerifyCode.class);
                    if (verifyCode.resultCode == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                bean = verifyCode.body;
                                // Enabling the button and restoring full opacity lets the user
                                // submit the bind request only after a code has arrived.
                                tvBindphone.setEnabled(true);
                                tvBindphone.setAlpha(1f);
                                getPhoneNum = bean.telephone;
                                getPhomeYzm = bean.verifyCode;


                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                rlBindPhoneError.setVisibility(View.VISIBLE);
                                tvErrmsg.setText("" + verifyCode.errorMsg);


                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rlBindPhoneError.setVisibility(View.VISIBLE);
                            tvErrmsg.setText("获取验证码失败，请重试");
                        }
                    });
                }


            }
        });

    }

    VerifyCode.BodyBean bean;

    /**
     * Mirrors the reply shape resultCode, errorMsg and body, with body holding telephone and
     * verifyCode; Gson matches these field names to the JSON keys.
     */
    static class VerifyCode {

        private int resultCode;
        private String errorMsg;
        private BodyBean body;

        public static class BodyBean {

            private String telephone;
            private String verifyCode;
        }
    }

    /**
     * Declared as an inner class so it can reach tvYzm. It is created in init on the main thread,
     * so its callbacks can update views directly.
     */
    private class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Turning off clickability during the countdown stops taps from requesting another
            // code.
            tvYzm.setClickable(false);
            tvYzm.setText("重新获取(" + millisUntilFinished / 1000 + ")");
            tvYzm.setTextColor(Color.parseColor("#666666"));
            tvYzm.setBackgroundResource(R.drawable.shape_corner_white);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, tvYzm becomes clickable again with the red style, allowing
            // a new request.
            tvYzm.setText("重新发送");
            tvYzm.setClickable(true);
            tvYzm.setTextColor(Color.parseColor("#FFFFFF"));
            tvYzm.setBackgroundResource(R.drawable.shape_corner_red);
        }
    }

}
