/*
 * Shows a post's web page for a circle the user has not joined, with a bottom button that opens
 * the join dialog. onCreate reads the post and circle ids, pay type, price, names and token from
 * the intent. initView labels the button by pay type, configures the WebView and loads the page
 * with the ids and token as query parameters. When the dialog reports code 1, the activity opens
 * the post detail screen and closes. Back steps through WebView history first.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;

/**
 * 发现/附近中未加入圈子的动态详情页。
 * 底部按钮弹出加入确认（payType 1 免费，2 付费joinPrice元），加入后打开该动态的详情。
 */
public class WapAboutFindActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private ProgressBar progressBar;
    private int recentId;
    private int payType;
    private float joinPrice;
    private String username;
    private int circleId;
    private String circlename;
    private String userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recentId = getIntent().getIntExtra("recentId", 0);
        // A missing payType defaults to 1; only 2 switches the button to the paid text.
        payType = getIntent().getIntExtra("payType", 1);
        joinPrice = getIntent().getFloatExtra("joinPrice", 0);
        username = getIntent().getStringExtra("username");
        circleId = getIntent().getIntExtra("circleId", 0);
        circlename = getIntent().getStringExtra("circlename");
        userToken = getIntent().getStringExtra("userToken");
        setContentView(R.layout.activity_wap_about);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.wap_title)).setText(circlename);
        findViewById(R.id.wap_back).setOnClickListener(this);
        TextView btn_join = (TextView) findViewById(R.id.wap_join);
        if (payType == 2) {
            // joinPrice is joined as a float, so a price of 9 reads "9.0元".
            btn_join.setText("付费加入圈子（" + joinPrice + "元）");
        } else {
            btn_join.setText("加入圈子");
        }
        btn_join.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.wap_progress);
        webView = (WebView) findViewById(R.id.wap_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE fetches every page from the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A wide viewport combined with overview mode fits pages laid out wider than the screen to
        // the WebView's width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps followed links inside this WebView rather than opening a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and reappears for any later progress below 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // The page is chosen by recentId and circleId, and the token from the intent goes along as
        // a query parameter.
        webView.loadUrl("http://wx.circles.example/recent-story.html?recentId=" + recentId + "&circleId=" + circleId
                + "&userToken=" + userToken);
    }

    @Override
    public void requestData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wap_back:
                // The on-screen back arrow behaves like the hardware back key in onKeyDown.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.wap_join:
                new AddCircleDialog(this, circleId, payType, username, circlename, new AddCircleDialog.ICallBack() {
                    @Override
                    public void callback(int code, String errorMsg) {
                        // Only code 1 acts; any other code leaves this page open. The detail
                        // screen gets recentId as a String under "recentid", not as the int this
                        // page reads.
                        if (code == 1) {
                            // 已是成员：和列表中成员点开动态一样进入详情
                            Intent intent = new Intent(WapAboutFindActivity.this, YwxgInfoActivity.class);
                            intent.putExtra("recentid", String.valueOf(recentId));
                            intent.putExtra("isShowGoToCircle", true);
                            intent.putExtra("circleId", circleId);
                            startActivity(intent);
                            // Finishing here means back from the detail screen does not return to
                            // this join page.
                            finish();
                        }
                    }
                }).show();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while WebView history exists; otherwise default handling closes the
        // activity.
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
