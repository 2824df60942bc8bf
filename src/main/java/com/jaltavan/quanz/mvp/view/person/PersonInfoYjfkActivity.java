/*
 * Feedback screen: the user types text into etTsjy and submits it with the title bar's right-hand
 * text button. addSuggest sends the text with the logged-in user's id through AppRequest. The
 * OkHttp callback runs off the main thread, so it reports back by posting Messages to Mhandler,
 * which shows toasts and clears the input on the main thread. A resultCode of -1 instead registers
 * a CallBackUtil callback that calls addSuggest again when it reports type 1.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.CallBackUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 功能：意见反馈页面
 */
public class PersonInfoYjfkActivity extends BaseActivity {

    private static final String TAG = "PersonInfoYjfkActivity";
    @BindView(R.id.et_tsjy)
    EditText etTsjy;

    @Override
    public void initView() {

    }

    @Override
    public void requestData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personinfo_yjfk);
        ButterKnife.bind(this);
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
        title_next_txt.setVisibility(View.VISIBLE);
        title_title.setText("意见反馈");
        title_desc.setVisibility(View.VISIBLE);
        // Appending "" turns the int id into a String; TextView.setText(int) would treat the
        // number as a resource id.
        title_desc.setText(DataManger.getInstance().getLoginThird().getUserId() + "");

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title_next_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSuggest();
            }
        });

    }

    public void init() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick({})
    public void onViewClicked(View view) {
        switch (view.getId()) {
        }
    }

    public void addSuggest() {
        String content = etTsjy.getText().toString();
        int userId = DataManger.getInstance().getLoginThird().getUserId();
        // Empty text stops here with a toast, and nothing is sent.
        if (content == null || content.length() == 0) {
            BToast.show(this, "请输入意见反馈");
            return;
        }

        AppRequest.addSuggest(userId, content, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // The failure path posts what 2 with a fixed text so the toast shows on the main
                // thread.
                Mhandler.obtainMessage(2, "提交失败，请稍后重试").sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData=" + jsonData);
                try {
                    JSONObject object = new JSONObject(jsonData);
                    // getInt and getString throw when a key is missing, which lands in the catch
                    // below and reports the fixed failure text.
                    int resultCode = object.getInt("resultCode");
                    String errorMsg = object.getString("errorMsg");
                    Log.i(TAG, "onResponse: resultCode=" + resultCode + ",errorMsg=" + errorMsg);
                    Message msg = new Message();
                    // what 1 marks a server reply, with resultCode in arg1 and errorMsg in obj.
                    msg.what = 1;//消息(一个整型值)
                    msg.arg1 = resultCode;
                    msg.obj = errorMsg;//存放数据
                    Mhandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    Mhandler.obtainMessage(2, "提交失败，请稍后重试").sendToTarget();
                }

            }
        });
    }

    /**
     * 接收返回消息的Handle
     */
    Handler Mhandler = new Handler() {
        // Runs on the main thread: the no-arg Handler binds to the thread that builds the
        // activity, since this field initializer runs at construction, before addSuggest can be
        // called.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String errorMsg = (String) msg.obj;
                    int resultCode = msg.arg1;
                    // For -1 no toast is shown and the input is kept, so a type 1 callback
                    // resubmits the same text through addSuggest.
                    if (resultCode == -1) {
                        CallBackUtil.getInstance().setCallback(PersonInfoYjfkActivity.this, new CallBackUtil.ICallBack() {
                            @Override
                            public void callback(int type, String s) {
                                if (type == 1) {
                                    addSuggest();
                                }
                            }
                        });
                    } else {
                        // Every other resultCode, success or not, shows the server's errorMsg and
                        // clears the input.
                        BToast.show(PersonInfoYjfkActivity.this, errorMsg);
                        etTsjy.setText("");
                    }

                    break;
                case 2:
                    // what 2 carries the fixed failure text from either the network or the parsing
                    // failure path.
                    BToast.show(PersonInfoYjfkActivity.this, (String) msg.obj);
                    break;


            }
        }
    };

}
