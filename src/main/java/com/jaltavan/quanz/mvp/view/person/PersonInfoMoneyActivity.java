/*
 * Shows the user's wallet and starts the charge, withdraw and statement screens. getData fetches
 * purse info and getCarhOprtInfo fetches withdraw info, and their OkHttp callbacks store the
 * parsed bean in a field and post a code to Mhandler. Mhandler acts on the thread that created it:
 * 3 fills the balances, 1 opens withdraw or a follow dialog, 2 toasts an error, and -1 or -3 log
 * in again by token and then retry the matching request. When the charge or withdraw screen
 * returns result code 3, the data is loaded again.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.user.WalletBean;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PersonInfoMoneyActivity extends BaseActivity{

    @BindView(R.id.mbye_value)
    TextView mbyeValue;
    @BindView(R.id.zsy_value)
    TextView zsyValue;
    @BindView(R.id.ktx_value)
    TextView ktxValue;
    @BindView(R.id.rl_srmx)
    RelativeLayout rlSrmx;
    @BindView(R.id.rl_zcmx)
    RelativeLayout rlZcmx;
    @BindView(R.id.rl_txmx)
    RelativeLayout rlTxmx;
    @BindView(R.id.iv_title_back)
    ImageView ivTitleBack;
    @BindView(R.id.tv_charge)
    TextView tvCharge;
    @BindView(R.id.jrsy_value)
    TextView jrsyValue;
    @BindView(R.id.tv_tixian)
    TextView tvTixian;
    @BindView(R.id.rl_btn_charge_tixian)
    RelativeLayout rlBtnChargeTixian;

    /**
     * bean and info are written by the withdraw-info callback and read by Mhandler for code 1, so
     * info holds the last successful response.
     */
    PersonInfoMoneyTiXianActivity.CarhOprtInfo  bean;
    PersonInfoMoneyTiXianActivity.CarhOprtInfo.BodyBean info;
    /**
     * Written by the purse callback before code 3 or -3 is posted, and read by Mhandler when it
     * fills the balance views.
     */
    WalletBean walletBean;
    private static final String TAG = "PersonInfoMoneyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personinfo_money);
        ButterKnife.bind(this);
        init();
    }

    @Override
    public void initView() {

    }

    @Override
    public void requestData() {
        // Delegates to getData; the token-retry path and onActivityResult call getData again
        // later.
        getData();
    }

    public void getData(){
        // Both callbacks dismiss this progress, whether the call fails or a response arrives.
        LoadingProgress.getInstance().show(this,"正在加载中..");
        AppRequest.getUserPurseInfo(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
               LoadingProgress.getInstance().dismiss();
                // The body can be read only once, so it is kept in jsonData for both the log and
                // the parse.
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData="+jsonData);
                Gson gson = new Gson();
                walletBean = gson.fromJson(jsonData,WalletBean.class);
                // Only result codes 1 and -1 post a message; any other code leaves the screen as
                // it was, with no error shown.
                if (walletBean.getResultCode() == 1){
                    Message message = new Message();
                    message.what = 3;
                    Mhandler.sendMessage(message);
                }else if (walletBean.getResultCode() == -1){
                    Message message = new Message();
                    message.what = -3;
                    Mhandler.sendMessage(message);
                }
            }
        });
    }

    public void init(){

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick({R.id.tv_tixian,R.id.tv_charge,R.id.rl_srmx, R.id.iv_title_back, R.id.rl_zcmx, R.id.rl_txmx, R.id.rl_btn_charge_tixian})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_srmx://收入明细
                startActivity(new Intent(this,PersonInfoMoneySRMXActivity.class));
                break;
            case R.id.rl_zcmx://支出明细
                startActivity(new Intent(this,PersonInfoMoneyZCMXActivity.class));
                break;
            case R.id.rl_txmx://提现明细
                startActivity(new Intent(this,PersonInfoMoneyTXMXActivity.class));
                break;
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.tv_charge://充值
                // Request code 5 is shared with the withdraw screen; onActivityResult reloads only
                // when the result code is 3.
                startActivityForResult(new Intent(this,PersonInfoMoneyChargeActivity.class),5);
                break;
            // Both the text button and the surrounding row lead to the same withdraw check.
            case R.id.tv_tixian:
            case R.id.rl_btn_charge_tixian://提现
                opearTixian();
                break;
            default:
                break;
        }
    }

    public void opearTixian(){
        getCarhOprtInfo();
    }


    /**
     *获取提现相关信息
     */
    public void getCarhOprtInfo(){
        // No progress is shown on this path, although both callbacks call dismiss.
        AppRequest.getCarhOprtInfo(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData="+jsonData);
                Gson gson = new Gson();
                bean = gson.fromJson(jsonData, PersonInfoMoneyTiXianActivity.CarhOprtInfo.class);
                if (bean.getResultCode() == 1){
                    info = bean.getBody();
                    Message message = new Message();
                    message.what = 1;
                    Mhandler.sendMessage(message);
                }else if (bean.getResultCode() == -1){//token失效
                    Message message = new Message();
                    message.what = -1;
                    Mhandler.sendMessage(message);
                }else {
                    // Any other result code sends the server's error text in msg.obj so that the
                    // handler can toast it.
                    Message message = new Message();
                    message.what = 2;
                    message.obj = bean.getErrorMsg();
                    Mhandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * The handler is created during field initialisation, so it posts to the looper of the thread
     * that constructs the activity, and all view work from the callbacks happens there.
     */
    Handler Mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                // Only users flagged as following go to the withdraw screen; others get a dialog
                // with the QR code and follow link, unless the user has left this screen.
                if (info.isIsHaveFollow()){//已经关注
                    Intent intent = new Intent(PersonInfoMoneyActivity.this,PersonInfoMoneyTiXianActivity.class);
                    startActivityForResult(intent,5);
                }else if (!isFinishing()) {//未关注
                    WxgzhDialog dialog = new WxgzhDialog(PersonInfoMoneyActivity.this, info.getQrCodeUrl(), info.getGuanzhuUrl());
                    dialog.show();
                }
            }else if (msg.what == 2){//错误提醒
                // The cast relies on the code-2 sender always putting the error message string in
                // obj.
                String errormsg = (String)msg.obj;
                BToast.showToast(PersonInfoMoneyActivity.this,errormsg);
            }else if (msg.what == 3) {
                if (walletBean != null) {
                    // The withdrawable amount is shown bare, while the two income values get a
                    // currency sign, the second one with a space.
                    mbyeValue.setText(""+walletBean.getBody().getCanTxMoney());
                    zsyValue.setText("¥"+walletBean.getBody().getTotalIncome());
                    jrsyValue.setText("¥ "+walletBean.getBody().getTodayIncome());
                }
            }else if (msg.what == -1){//token失效

                // The callback is registered before loginByToken runs; a reCode of 1 retries the
                // withdraw-info request and any other code does nothing.
                CallBackUtil util = CallBackUtil.getInstance();
                util.setCallback(PersonInfoMoneyActivity.this, new CallBackUtil.ICallBack() {
                    @Override
                    public void callback(int reCode, String msg) {
                        if (reCode == 1){
                            getCarhOprtInfo();
                        }
                    }
                });
                util.loginByToken(PersonInfoMoneyActivity.this);
            }else if (msg.what  == -3){
                // Same token flow as code -1, but a successful login reloads the purse data
                // instead.
                CallBackUtil util = CallBackUtil.getInstance();
                util.setCallback(PersonInfoMoneyActivity.this, new CallBackUtil.ICallBack() {
                    @Override
                    public void callback(int reCode, String msg) {
                        if (reCode == 1){
                            getData();
                        }
                    }
                });
                util.loginByToken(PersonInfoMoneyActivity.this);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 5 come from both the charge and the withdraw screen, and result code 3 from
        // either one refreshes the balances.
        if (requestCode == 5 && resultCode == 3){
            getData();
        }
    }
}
