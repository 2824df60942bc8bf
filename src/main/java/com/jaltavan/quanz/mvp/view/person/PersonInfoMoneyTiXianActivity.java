/*
 * Shows the user's withdrawable balance, takes an amount and submits a withdrawal request.
 * requestData loads the account details, parses them with Gson into CarhOprtInfo and keeps the
 * body in info. The screen fill, the button checks and the verification results all read and
 * update info. A tap on the button runs addCashDetail's local checks and may detour through
 * PersonInfoYzsfxxActivity for identity verification. It ends in addCashDetail_1, whose background
 * network callback reports back through Mhandler on the main thread, and a successful submission
 * sets istixian so leaving the screen returns result code 3 to the caller.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 说明：我的钱包=》提现
 */
public class PersonInfoMoneyTiXianActivity extends BaseActivity {

    private static final String TAG = "PersonInfoMoneyTiXianAc";
    @BindView(R.id.tv_ktxje)
    TextView tvKtxje;
    @BindView(R.id.tv_djsje)
    TextView tvDjsje;
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_txdesc)
    TextView tvTxdesc;
    @BindView(R.id.tv_errinfo)
    TextView tvErrinfo;
    @BindView(R.id.tv_xgtxzh)
    TextView tvXgtxzh;
    @BindView(R.id.rl_errmsg)
    RelativeLayout rlErrmsg;
    @BindView(R.id.btn_tixian)
    TextView btnTixian;

    /**
     * Set only after a submission succeeds; when true, both the back arrow and the system back
     * button return result code 3 before finishing.
     */
    private boolean istixian = false;
    /**
     * bean holds the whole parsed response and info its body; info stays null until a response
     * with resultCode 1 arrives, which addCashDetail and onActivityResult both check for.
     */
    CarhOprtInfo bean;
    CarhOprtInfo.BodyBean info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personinfo_money_tixian);
        // Fills the @BindView fields, so it must run before init touches etMoney.
        ButterKnife.bind(this);
        initTitleBar();
        init();
    }

    /***
     * 初始化titlebar
     */
    private void initTitleBar() {
        View include_title_bar = findViewById(R.id.include_title_bar);
        ImageView iv_title_back = include_title_bar.findViewById(R.id.iv_title_back);
        TextView tv_title_back = include_title_bar.findViewById(R.id.tv_title_back);
        TextView tv_title_title = include_title_bar.findViewById(R.id.tv_title_title);
        ImageView iv_title_next = include_title_bar.findViewById(R.id.iv_title_next);
        TextView tv_title_next = include_title_bar.findViewById(R.id.tv_title_next);
        TextView tv_title_desc = include_title_bar.findViewById(R.id.tv_title_desc);
        // Only the back arrow and the title stay visible; the text back button, the next icon and
        // text, and the subtitle are hidden.
        tv_title_back.setVisibility(View.GONE);
        iv_title_next.setVisibility(View.GONE);
        tv_title_next.setVisibility(View.GONE);
        tv_title_title.setText(R.string.person_money_tixian);
        tv_title_desc.setVisibility(View.GONE);
        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onBackPressed so both ways out report a completed withdrawal the same
                // way.
                if(istixian){
                    setResult(3);
                }
                finish();
            }
        });
    }

    public void init() {

        // Numeric keyboard that allows a decimal point; the digit limits are enforced separately
        // by judgeNumber.
        etMoney.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the deletions judgeNumber itself makes, so each
                // resulting text is checked again.
                judgeNumber(s, etMoney);
            }

        });
    }

    /**
     * 限制输入金额：整数部分最多5位，小数点后最多两位
     *
     * @param s
     * @param editText
     */
    public static void judgeNumber(Editable s, EditText editText) {
        // Rejects an edit by deleting the character just before the cursor, which is the one just
        // typed in the normal case. Example: typing a sixth digit into "12345" gives "123456" with
        // the cursor at 6, so characters 5..6 are removed and "12345" remains.
        String temp = s.toString();
        int posDot = temp.indexOf(".");// 查找字符'.'
        // Cursor position after the edit; the deletion range below is the one character to its
        // left.
        int selectionEnd = editText.getSelectionStart();
        if (posDot < 0) {
            if (temp.length() <= 5) {
                return;
            } else {
                s.delete(selectionEnd - 1, selectionEnd);
                return;
            }
        }
        // More than five digits in front of the dot also removes the last typed character, e.g. a
        // dot typed after six pasted digits.
        if (posDot > 5) {
            s.delete(selectionEnd - 1, selectionEnd);
            return;
        }
        // temp.length() - posDot - 1 counts the digits after the dot: "3.145" gives 5 - 1 - 1 = 3,
        // so the "5" is removed and "3.14" remains.
        if (temp.length() - posDot - 1 > 2)// 判断小数点后是否有两位，满足则小数点后最多两位
        {
            s.delete(selectionEnd - 1, selectionEnd);
            return;
        }
    }

    /**
     * 获取用户提现操作详情
     */
    @Override
    public void requestData() {
        // The loading dialog is dismissed in the failure callback and the response callback alike.
        LoadingProgress.getInstance().show(this, "正在加载中....");
        // Both callbacks run off the main thread, so the toast and the view updates are posted
        // with runOnUiThread.
        AppRequest.getCarhOprtInfo(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BToast.showToast(PersonInfoMoneyTiXianActivity.this, "加载失败，请检查网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                // The body can be read only once, so it is captured into a string before logging
                // and parsing.
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData=" + jsonData);
                Gson gson = new Gson();
                bean = gson.fromJson(jsonData, CarhOprtInfo.class);
                // Any other result code leaves info as it was, so if no load ever succeeded info
                // stays null and addCashDetail refuses to go on.
                if (bean.getResultCode() == 1) {
                   info = bean.getBody();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initTixianData(info);
                        }
                    });
                }
            }
        });
    }

    /**
     * 填充信息
     */
    private void initTixianData(CarhOprtInfo.BodyBean info) {
        // Appending "" turns the double amounts into text, e.g. 50.0 shows as "50.0".
        tvKtxje.setText(info.getCanTxMoney() + "");
        tvDjsje.setText(info.getSettledMoney() + "");
        // The limits come from the server response, and addCashDetail checks the entered amount
        // against the same min and max.
        tvDesc.setText("每次提现不低于" + info.getMinTxMoney() + "元，每日提现最高总额" + info.getMaxTxMoney() + "元");

        //true：提现帐号信息验证通过
        //false：提现帐号信息验证不通过，展示txAccountNoPassInfo
        boolean isTxAccountPass = info.isTxAccountPass;
        // The error banner is shown only when verification failed and the server sent a non-empty
        // explanation; with an empty one it keeps its current visibility.
        if (isTxAccountPass) {//通过
            rlErrmsg.setVisibility(View.GONE);
        } else {//不通过
            String txAccountNoPassInfo = info.getTxAccountNoPassInfo();
            if (!txAccountNoPassInfo.equals("")) {
                rlErrmsg.setVisibility(View.VISIBLE);
                tvErrinfo.setText(txAccountNoPassInfo);
            }
        }

    }

    @Override
    public void onBackPressed() {
        if (istixian) {
            setResult(3);
        }
        super.onBackPressed();
    }

    @OnClick({R.id.btn_tixian, R.id.tv_xgtxzh,R.id.et_money})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Opens identity verification with type 1 under request code 2, the same code the
            // withdrawal flow uses, so onActivityResult handles both the same way.
            case R.id.tv_xgtxzh:
                Intent intent = new Intent(this, PersonInfoYzsfxxActivity.class);
                intent.putExtra("type", 1);
                changePhone = 1;
                startActivityForResult(intent, 2);
                break;
            case R.id.btn_tixian:
                addCashDetail();
                break;
            case R.id.et_money:
                // Tapping the amount field hides any error that is showing.
                rlErrmsg.setVisibility(View.GONE);
                break;
        }
    }
    int changePhone = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled, and only once info has loaded. Result codes 3 and 4
        // apply the same update: the returned name and ID are stored and both account flags are
        // set true. The next tap on the button then passes the checks in addCashDetail and submits
        // directly.
        if (requestCode == 2 && info != null) {
            if (resultCode == 3) {
                String realName = data.getStringExtra("realName");
                String idCard = data.getStringExtra("idCard");
                info.setRealName(realName);
                info.setIdCard(idCard);
                info.setIsHaveWx(true);
                info.setIsTxAccountPass(true);
            } else if (resultCode == 4) {
                String realName = data.getStringExtra("realName");
                String idCard = data.getStringExtra("idCard");
                info.setRealName(realName);
                info.setIdCard(idCard);
                info.setIsHaveWx(true);
                info.setIsTxAccountPass(true);
            }
        }
    }

    /**
     * 处理提现申请的结果
     */
    Handler Mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Built with the no-argument constructor while the activity is created on the main
            // thread, so messages sent from network callbacks are handled there. what 1 carries
            // the order number and opens the success dialog, 2 carries text for the error banner,
            // and 3 means the login expired.
            if (msg.what == 1) {
                // Marks that a withdrawal went through, so leaving the screen returns result code
                // 3.
                istixian = true;
                String orderNo = (String) msg.obj;
                TxSucDialog dialog = new TxSucDialog(PersonInfoMoneyTiXianActivity.this, orderNo);
                dialog.show();
            } else if (msg.what == 2) {
                String errmsg = (String) msg.obj;
                rlErrmsg.setVisibility(View.VISIBLE);
                tvErrinfo.setText(errmsg);
            } else if (msg.what == 3) {//登录过期
                // Once the token login reports flag 1, the submission is repeated with the current
                // field value, skipping addCashDetail's checks.
                CallBackUtil callBackUtil = CallBackUtil.getInstance();
                callBackUtil.setCallback(PersonInfoMoneyTiXianActivity.this, new CallBackUtil.ICallBack() {
                    @Override
                    public void callback(int flag, String json) {
                        if (flag == 1) {
                            addCashDetail_1();
                        }
                    }
                });
                callBackUtil.loginByToken(PersonInfoMoneyTiXianActivity.this);
            }
        }
    };


    /*
    * 判断提现账号信息是否正确
    * */
    public void addCashDetail() {
        // Clears any earlier error before checking. The checks run in order: an amount is present,
        // the details have loaded, the amount is not above the available balance, it is within the
        // min and max, and then the account status.
        rlErrmsg.setVisibility(View.GONE);
        String txMoney = etMoney.getText().toString();
        // A lone "." passes the input filter but cannot be parsed, so it is rejected here; inputs
        // like "5." or ".5" parse as 5.0 and 0.5.
        if (TextUtils.isEmpty(txMoney) || ".".equals(txMoney)) {
            BToast.showToast(this, "请输入提现金额");
            return;
        }
        if (info == null) {
            BToast.showToast(this, "提现信息加载失败，请稍后重试");
            return;
        }
        // With canTxMoney 50, min 10 and max 200, an input of 60 stops here, 5 stops at the next
        // check, and 30 goes on.
        if (Double.parseDouble(txMoney) > info.getCanTxMoney()) {
            BToast.showToast(this, "超出可提现金额，请重新输入");
            return;
        }
        if (Double.parseDouble(txMoney) < info.getMinTxMoney()
                || Double.parseDouble(txMoney) > info.getMaxTxMoney()) {
            BToast.showToast(this, "每次提现不低于" + info.getMinTxMoney()
                    + "元，每日提现最高总额" + info.getMaxTxMoney() + "元");
            return;
        }
        // A false isHaveWx flag or a failed account check both open verification with type 2. The
        // amount stays in the field, and the user must tap the button again after returning.
        if (!info.isIsHaveWx()) {
            Intent intent = new Intent(this, PersonInfoYzsfxxActivity.class);
            intent.putExtra("type", 2);//验证身份
            changePhone = 2;
            startActivityForResult(intent, 2);
            return;
        } else {
            if (!info.isIsTxAccountPass()) {
                Intent intent = new Intent(this, PersonInfoYzsfxxActivity.class);
                intent.putExtra("type", 2);//验证身份
                changePhone = 2;
                startActivityForResult(intent, 2);
                return;
            } else {
                addCashDetail_1();
            }
        }
    }

    /*
        * 提交提现申请
        * */
    public void addCashDetail_1() {
        // Reads the amount from the field instead of taking it as a parameter, so the login retry
        // in Mhandler submits whatever the field holds at that moment; the request sends it as a
        // float, while the checks used double.
        String txMoney = etMoney.getText().toString();
        float f = Float.parseFloat(txMoney);
        Log.i(TAG, "addCashDetail1: txMoney="+ txMoney);
        AppRequest.addCashDetail(f, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Callbacks run on OkHttp's background thread, so every outcome is passed to
                // Mhandler instead of touching views here.
                Message message = new Message();
                message.what = 2;
                message.obj = "网络异常，提现申请未提交";
                Mhandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData=" + jsonData);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // getInt and getString throw when a key is missing, which ends in the catch
                    // below with a generic error message.
                    int resultCode = jsonObject.getInt("resultCode");
                    String errorMsg = jsonObject.getString("errorMsg");
                    if (resultCode == 1) {
                        // body is read as a string and parsed again as its own JSON object to get
                        // orderNo.
                        String body = jsonObject.getString("body");
                        JSONObject jsonObject1 = new JSONObject(body);
                        String orderNo = jsonObject1.getString("orderNo");
                        Message message = new Message();
                        message.what = 1;
                        message.obj = orderNo;
                        Mhandler.sendMessage(message);
                    } else if (resultCode == -1) {//登录过期
                        Message message = new Message();
                        message.what = 3;
                        Mhandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = errorMsg;
                        Mhandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 2;
                    message.obj = "提现申请结果异常，请稍后查看";
                    Mhandler.sendMessage(message);
                }
            }
        });
    }

    @Override
    public void initView() {

    }

    /**
     * 说明：获取用户提现操作详情
     */
    static class CarhOprtInfo {

        /**
         * Gson fills these by matching the JSON keys body, resultCode and errorMsg to the field
         * names.
         */
        private BodyBean body;
        private int resultCode;
        private String errorMsg;

        public BodyBean getBody() {
            return body;
        }

        public void setBody(BodyBean body) {
            this.body = body;
        }

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public static class BodyBean {
            /**
             * The balance amounts are doubles while the limits below are ints; addCashDetail
             * compares the entered value against both as doubles.
             */
            private double canTxMoney;
            private double settledMoney;
            /**
             * isHaveWx and isTxAccountPass gate submission in addCashDetail, and onActivityResult
             * sets both true after verification.
             */
            private boolean isHaveWx;
            private boolean isHaveFollow;
            private boolean isTxAccountPass;
            private String txAccountNoPassInfo;
            private String qrCodeUrl;
            private String guanzhuUrl;
            /**
             * Filled by Gson and also set from the verification screen's extras in
             * onActivityResult.
             */
            private String realName;
            private String idCard;
            private int userId;
            private int minTxMoney;//最小提现额
            private int maxTxMoney;//最大提现额

            public String getQrCodeUrl() {
                return qrCodeUrl;
            }

            public void setQrCodeUrl(String qrCodeUrl) {
                this.qrCodeUrl = qrCodeUrl;
            }

            public String getGuanzhuUrl() {
                return guanzhuUrl;
            }

            public void setGuanzhuUrl(String guanzhuUrl) {
                this.guanzhuUrl = guanzhuUrl;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }


            public double getCanTxMoney() {
                return canTxMoney;
            }

            public void setCanTxMoney(double canTxMoney) {
                this.canTxMoney = canTxMoney;
            }

            public double getSettledMoney() {
                return settledMoney;
            }

            public void setSettledMoney(double settledMoney) {
                this.settledMoney = settledMoney;
            }

            public boolean isIsHaveWx() {
                return isHaveWx;
            }

            public void setIsHaveWx(boolean isHaveWx) {
                this.isHaveWx = isHaveWx;
            }

            public boolean isIsHaveFollow() {
                return isHaveFollow;
            }

            public void setIsHaveFollow(boolean isHaveFollow) {
                this.isHaveFollow = isHaveFollow;
            }

            public boolean isIsTxAccountPass() {
                return isTxAccountPass;
            }

            public void setIsTxAccountPass(boolean isTxAccountPass) {
                this.isTxAccountPass = isTxAccountPass;
            }

            public String getTxAccountNoPassInfo() {
                return txAccountNoPassInfo;
            }

            public void setTxAccountNoPassInfo(String txAccountNoPassInfo) {
                this.txAccountNoPassInfo = txAccountNoPassInfo;
            }

            public String getRealName() {
                return realName;
            }

            public void setRealName(String realName) {
                this.realName = realName;
            }

            public String getIdCard() {
                return idCard;
            }

            public void setIdCard(String idCard) {
                this.idCard = idCard;
            }

            public int getMinTxMoney() {
                return minTxMoney;
            }

            public void setMinTxMoney(int minTxMoney) {
                this.minTxMoney = minTxMoney;
            }

            public int getMaxTxMoney() {
                return maxTxMoney;
            }

            public void setMaxTxMoney(int maxTxMoney) {
                this.maxTxMoney = maxTxMoney;
            }
        }
    }
}
