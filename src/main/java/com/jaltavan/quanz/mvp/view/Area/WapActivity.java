/*
 * Shows one of two fixed web pages in a WebView, chosen by the "type" intent extra: 1 is the user
 * agreement and 2 the circle declaration, each with its own title. The back arrow and the hardware
 * back key both step through WebView history before closing, and onDestroy detaches and destroys
 * the WebView.
 */
package com.jaltavan.quanz.mvp.view.Area;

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
 * 网页：type 1 用户协议（登录页），type 2 圈子声明（创建圈子页）
 */
public class WapActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is absent.
        type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.activity_wap);
    }

    @Override
    public void initView() {
        TextView tv_title = (TextView) findViewById(R.id.wap_title);
        findViewById(R.id.wap_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // webView is read when the click happens, and it is assigned later in initView,
                // before any click can arrive.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        String path = "";
        // The type decides both the title and the page; there is no default page for other values.
        if (type == 1) {
            tv_title.setText("用户协议");
            path = "http://wx.circles.example/user-agreement.html";
        } else if (type == 2) {
            tv_title.setText("圈子声明");
            path = "http://wx.circles.example/circle-declare.html";
        }
        progressBar = (ProgressBar) findViewById(R.id.wap_progress);
        webView = (WebView) findViewById(R.id.wap_webview);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is on, the cache is bypassed, and wide pages are scaled to fit the view
        // width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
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
        webView.loadUrl(path);
    }

    @Override
    public void requestData() {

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
