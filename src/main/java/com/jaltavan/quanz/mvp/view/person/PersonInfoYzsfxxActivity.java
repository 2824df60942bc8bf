/*
 * Collects a name and an ID number, checks them locally, and after a confirmation dialog sends
 * them with AppRequest.addWeiXinPayAccount. The path is onViewClicked, then yzsfzxx, then the
 * dialog, then addWeiXinPayAccount. The OkHttp callback runs off the UI thread, so it only packs
 * the outcome into Messages for Mhandler, which acts on them on the main thread. A resultCode of 1
 * returns both values to the caller with result code 4 and finishes, and -1 runs a token login
 * through CallBackUtil and then repeats the request. Every what 1 message, including success, is
 * shown as a toast.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class PersonInfoYzsfxxActivity extends BaseActivity {

    private static final String TAG = "PersonInfoYzsfxxActivit";

    @BindView(R.id.et_xingming)
    EditText etXingming;
    @BindView(R.id.et_sfzh)
    EditText etSfzh;
    @BindView(R.id.rl_sfyz_error)
    RelativeLayout rlSfyzError;
    @BindView(R.id.tv_tijiao)
    TextView tvTijiao;
    /**
     * Set true by Mhandler when the server reports resultCode 1; the title-bar back arrow returns
     * the entered values with result code 3 only when it is true.
     */
    boolean isFix = false;
    private int type=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.yzsfxx);
        type=getIntent().getIntExtra("type",0);
        // ButterKnife.bind must follow setContentView so the annotated views exist in the inflated
        // layout; it also wires tv_tijiao to onViewClicked.
        ButterKnife.bind(this);
        initTitleBar();
        init();
    }

    private void initTitleBar() {
        // The title bar is an included layout, so its children are looked up inside that view;
        // only the back arrow and the title stay visible.
        View viewBar=findViewById(R.id.include_title_bar);
        ImageView ivBack=(ImageView)viewBar.findViewById(R.id.iv_title_back);
        TextView tvBack=(TextView)viewBar.findViewById(R.id.tv_title_back);
        TextView tvTitle=(TextView)viewBar.findViewById(R.id.tv_title_title);
        ImageView ivNext=(ImageView)viewBar.findViewById(R.id.iv_title_next);
        TextView tvNext=(TextView)viewBar.findViewById(R.id.tv_title_next);
        TextView tvDesc=(TextView)viewBar.findViewById(R.id.tv_title_desc);

        tvBack.setVisibility(View.GONE);
        ivNext.setVisibility(View.GONE);
        tvNext.setVisibility(View.GONE);
        tvTitle.setText(R.string.yzsfxx);
        tvDesc.setVisibility(View.GONE);

        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a successful submission the arrow finishes without setting any result,
                // so the caller gets no values.
                if(isFix){
                    Intent intent=new Intent();
                    intent.putExtra("realName",etXingming.getText().toString());
                    intent.putExtra("idCard",etSfzh.getText().toString());
                    setResult(3,intent);
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void initView() {

    }

    @Override
    public void requestData() {

    }

    @OnClick(R.id.tv_tijiao)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_tijiao:
                yzsfzxx();
                break;
        }
    }

    /**
     * Validation stops at the first failure with a toast, in this order: empty name, empty ID, ID
     * format, name format; for example, a filled but invalid name with an invalid ID reports only
     * the ID.
     */
    public void yzsfzxx() {
        String name=etXingming.getText().toString();
        String sfzh=etSfzh.getText().toString();
        if(TextUtils.isEmpty(name)){
            BToast.showToast(this,"请填写姓名");
            return ;
        }
        if(TextUtils.isEmpty(sfzh)){
            BToast.showToast(this,"请填写身份证号");
            return ;
        }
        if(!isLegalId(sfzh)){
            BToast.showToast(this,"请填写有效身份证号");
            return ;
        }
        if(!isLegalName(name)){
            BToast.showToast(this,"请输入有效的姓名");
            return ;
        }

        // The request is sent only when the dialog calls back with type 2; any other type does
        // nothing here.
        new CheckSfxxDialog(this, new CheckSfxxDialog.ICallBack() {
            @Override
            public void callback(int type, String desc) {
                if(type==2){
                    addWeiXinPayAccount();
                }
            }
        }).showDialog();

    }


    /**
     * Upper-casing first lets a lowercase x check digit pass: 17 digits followed by x becomes ...X
     * and matches the second alternative, while a 15-character ID must be all digits. Only length
     * and characters are checked, not the date or the check digit.
     */
    public static boolean isLegalId(String id) {
        if (id.toUpperCase().matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)"))
            return true;
        return false;
    }

    public static boolean isLegalName(String name) {
        if (name.contains("·") || name.contains("•")) {
            if (name.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$"))
                return true;
        } else {
            if (name.matches("^[\\u4e00-\\u9fa5]+$"))
                return true;
        }
        return false;
    }

    public void addWeiXinPayAccount(){
        // Reads the fields again at send time rather than reusing the values checked in yzsfzxx;
        // Mhandler also calls this method again after a token login.
        AppRequest.addWeiXinPayAccount(etXingming.getText().toString(),etSfzh.getText().toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure leaves arg1 at 0, so Mhandler only shows the text and the
                // screen stays open.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "网络连接失败，请稍后重试";
                Mhandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's worker thread; nothing here touches views, and all
                // UI work goes through Mhandler.
                final String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData=" + jsonData);
                try {
                    JSONObject json = new JSONObject(jsonData);
                    // getInt and getString throw if a key is missing, which lands in the catch
                    // below and sends no message, so a malformed reply gives the user no feedback.
                    int resultCode=json.getInt("resultCode");
                    String errorMsg=json.getString("errorMsg");

                    // -1 is handled as an expired token in Mhandler; every other code, including
                    // success code 1, travels as what 1 with the code in arg1 and the server text
                    // in obj.
                    if(resultCode == -1){
                        Message msg1 = new Message();
                        msg1.what = 2;
                        Mhandler.sendMessage(msg1);
                    }else{
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1=resultCode;
                        msg.obj=errorMsg;
                        Mhandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so the no-argument
     * Handler binds to the main looper and handleMessage runs where views can be read and the
     * activity finished.
     */
    Handler Mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                // arg1 1 means success: the entered values go back to the caller with result code
                // 4 and the activity finishes; there is no else, so the server message below is
                // shown on success too.
                if(msg.arg1 == 1){
                    isFix=true;
                    Intent intent=new Intent();
                    intent.putExtra("realName",etXingming.getText().toString());
                    intent.putExtra("idCard",etSfzh.getText().toString());
                    setResult(4,intent);
                    finish();
                }
                String errorMsg = (String)msg.obj;
                BToast.showToast(mActivity, errorMsg);
            }else if(msg.what == 2){
                // Token expired: log in again, then retry the request
                CallBackUtil callbackUtil=CallBackUtil.getInstance();
                // The callback is registered before loginByToken starts the login; when it reports
                // type 1 the same request is sent again, and any other type ends the flow with no
                // message.
                callbackUtil.setCallback(PersonInfoYzsfxxActivity.this,new CallBackUtil.ICallBack() {
                    @Override
                    public void callback(int type, String desc) {
                        if(type==1){
                            addWeiXinPayAccount();
                        }
                    }
                });
                callbackUtil.loginByToken(PersonInfoYzsfxxActivity.this);
            }
        }
    };

    public void init(){

    }
}
