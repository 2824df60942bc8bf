/*
 * Shows a circle's introduction page with a bottom button whose role depends on membership:
 * members go straight into the circle, and others get the join dialog. After the dialog reports
 * code 1, openCircleIfJoined asks the server for circle info. Only if the server says the user is
 * in the circle does it broadcast a HomeQzBean to OneFragment's action and open the circle;
 * otherwise the user stays on this page. The server callback may arrive off the UI thread, so its
 * UI steps are posted with runOnUiThread.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.home.HomeQzBean;
import com.jaltavan.quanz.mvp.fragment.OneFragment;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未加入的圈子的介绍页（附近/搜索/发现列表进入）。
 * 底部按钮：已在圈子中则进入圈子；否则弹出加入确认（payType 1 免费，2 付费joinPrice元），加入后进入圈子（申请待审核时留在本页）。
 */
public class WapAboutJionCircleActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private ProgressBar progressBar;
    private int payType;
    private float joinPrice;
    private String username;
    private int circleId;
    private String circlename;
    /**
     * Supplied by the caller and never refreshed here; joining does not change it, because the
     * page finishes when the circle opens.
     */
    private boolean isInCircle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payType = getIntent().getIntExtra("payType", 1);
        joinPrice = getIntent().getFloatExtra("joinPrice", 0);
        username = getIntent().getStringExtra("username");
        circleId = getIntent().getIntExtra("circleId", 0);
        circlename = getIntent().getStringExtra("circlename");
        // A missing flag counts as not a member.
        isInCircle = getIntent().getBooleanExtra("isInCircle", false);
        setContentView(R.layout.activity_wap_about);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.wap_title)).setText(circlename);
        findViewById(R.id.wap_back).setOnClickListener(this);
        TextView btn_join = (TextView) findViewById(R.id.wap_join);
        // Membership takes precedence over pay type for the button label.
        if (isInCircle) {
            btn_join.setText("进入圈子");
        } else if (payType == 2) {
            btn_join.setText("付费加入（" + joinPrice + "元）");
        } else {
            btn_join.setText("免费加入");
        }
        btn_join.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.wap_progress);
        webView = (WebView) findViewById(R.id.wap_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // The user id comes from the static Const.uid, not from the intent.
        webView.loadUrl("http://wx.circles.example/about-circle.html?circleId=" + circleId + "&userId=" + Const.uid);
    }

    @Override
    public void requestData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wap_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.wap_join:
                // A member skips the dialog entirely.
                if (isInCircle) {
                    openCircle();
                } else {
                    new AddCircleDialog(this, circleId, payType, username, circlename, new AddCircleDialog.ICallBack() {
                        @Override
                        public void callback(int code, String errorMsg) {
                            // Any other code leaves the page open with no feedback from this
                            // activity.
                            if (code == 1) {
                                openCircleIfJoined();
                            }
                        }
                    }).show();
                }
                break;
        }
    }

    /** 需圈主审核时提交申请也回 1：圈子信息说已在圈中才放进首页圈子列表并进入圈子 */
    private void openCircleIfJoined() {
        AppRequest.requestGetCircleInfo(circleId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only a network failure shows this toast; a JSON error is just printed, and
                // isInCircle false does nothing.
                runOnUiThread(() -> Toast.makeText(WapAboutJionCircleActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Expects a JSON object whose "body" holds a boolean "isInCircle"; a missing
                    // key or a non-JSON body throws JSONException, which is caught below.
                    if (new JSONObject(response.body().string()).getJSONObject("body").getBoolean("isInCircle")) {
                        runOnUiThread(() -> {
                            // Only id, title and pay type are filled in, so receivers of the
                            // broadcast get just these fields.
                            HomeQzBean.BodyBean homeQzBean = new HomeQzBean.BodyBean();
                            homeQzBean.setAutoId(circleId);
                            homeQzBean.setTitle(circlename);
                            homeQzBean.setPayType(payType);
                            // The broadcast goes through LocalBroadcastManager, so it reaches only
                            // receivers inside this app; the bean travels under the extra
                            // "homebean".
                            LocalBroadcastManager.getInstance(WapAboutJionCircleActivity.this).sendBroadcast(new Intent(OneFragment.action).putExtra("homebean", homeQzBean));
                            openCircle();
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void openCircle() {
        Intent intent = new Intent(this, ThemeActiviy.class);
        // The circle id travels as a String under "circleid".
        intent.putExtra("circleid", String.valueOf(circleId));
        startActivity(intent);
        // Finishing removes this introduction page from the back stack, so back from the circle
        // skips it.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and closes the activity only when no history is
        // left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy() is called.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
        super.onDestroy();
    }
}
