/*
 * Shows the installed app version on an about screen and, when the check-version row is tapped,
 * asks the server for upgrade info. onCreate binds the views and sets up the title bar, then init
 * puts the package's versionName into tvVersioncode. A tap on rl_check_version calls
 * upgradeByAndroid. Its OkHttp callback parses the reply with Gson, keeps the body in bodyBean and
 * posts a message to Mhandler. The handler then calls checkVersion, which passes bodyBean to
 * CheckVersionUtil, so bodyBean is written by the network callback and read by the handler.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import com.google.gson.JsonParseException;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.user.CheckVersionInfo;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.CheckVersionUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PersonInfoAboutMdqActivity extends BaseActivity {
    private static final String TAG = "PersonInfoAboutMdqActiv";
    @BindView(R.id.tv_versioncode)
    TextView tvVersioncode;
    @BindView(R.id.rl_check_version)
    RelativeLayout rlCheckVersion;
    /**
     * Set only by an upgrade reply with result code 1, just before message 1 is posted; null until
     * then, and it keeps its last value across later taps.
     */
    CheckVersionInfo.BodyBean bodyBean;
    CheckVersionInfo checkVersionInfo;

    /**
     * Created during field initialisation, so it binds to the looper of the thread that builds the
     * activity, which is the main thread. Messages sent from the OkHttp worker thread are
     * therefore handled on the main thread. Only what == 1 leads to checkVersion.
     */
    Handler Mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                checkVersion();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personinfo_gymdq);
        // Must follow setContentView, because binding looks up tv_versioncode and rl_check_version
        // in the layout and throws if either is missing.
        ButterKnife.bind(this);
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
        tv_title_desc.setVisibility(View.GONE);

        tv_title_title.setText(R.string.gymdq);


        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void init() {
        try {
            // ---get the package info---
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is shown as the literal text "null", giving "Vnull"; for
                // example, versionName 1.4.2 is displayed as V1.4.2.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                tvVersioncode.setText("V" + versionName);

            }
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, the version text view keeps whatever text the layout
            // gave it.
            Log.e(TAG, "an error occured when collect package info", e);
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @OnClick({R.id.tv_versioncode, R.id.rl_check_version})
    public void onViewClicked(View view) {
        // Only the check-version row has a case here; taps on tv_versioncode are routed to this
        // method too but match no case.
        switch (view.getId()) {
            case R.id.rl_check_version:
                upgradeByAndroid();
                break;
        }
    }

    public void upgradeByAndroid() {
        AppRequest.upgradeByAndroid(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp worker thread, so no views are touched here; the body is
                // consumed by string() and can be read only once.
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: jsonData=" + jsonData);
                Gson gson = new Gson();
                try {
                    // Malformed JSON raises JsonParseException or a subclass and ends the
                    // callback; an empty reply makes Gson return null, which the next check
                    // handles.
                    checkVersionInfo = gson.fromJson(jsonData, CheckVersionInfo.class);
                } catch (JsonParseException e) {
                    Log.e(TAG, "onResponse: invalid jsonData", e);
                    return;
                }
                if (checkVersionInfo == null) {
                    return;
                }
                // Result code 1 stores the body and posts message 1 so the upgrade check runs on
                // the main thread; -1 posts message 2; any other code posts nothing.
                if (checkVersionInfo.getResultCode() == 1) {
                    bodyBean = checkVersionInfo.getBody();
                    Message message = new Message();
                    message.what = 1;
                    Mhandler.sendMessage(message);
                } else if (checkVersionInfo.getResultCode() == -1) {
                    Message message = new Message();
                    message.what = 2;
                    Mhandler.sendMessage(message);
                }
            }
        });

    }

    public void checkVersion() {
        try {
            // Passes bodyBean, its path, its version code, this activity and 0 to
            // CheckVersionUtil. Any exception, including a NullPointerException when bodyBean is
            // still null, is printed and swallowed.
            CheckVersionUtil.checkVersion(bodyBean, bodyBean.getPath(), bodyBean.getVersionCode(), this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
