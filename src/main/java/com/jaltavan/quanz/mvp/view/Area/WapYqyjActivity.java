/*
 * Shows a circle's reward page in a WebView and lets the user share a link for joining the circle.
 * The page shown depends on the "type" intent extra. onCreate reads the logged-in user id and the
 * intent extras, then sets the title bar from type. It then builds the page URL with the circle
 * and user ids as query parameters and loads it in initWebView. The share button and the title
 * bar's right button both lead to onClick, which builds a share title, a description and an
 * encoded authorization link, then opens ClubShareDialog. Both the title-bar back button and the
 * back key step back through WebView history before finishing. onDestroy detaches and destroys the
 * WebView.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.system.constant.Const;

import java.net.URLEncoder;

public class WapYqyjActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page URL built in onCreate from type; it stays empty when type is neither 1 nor 2.
     */
    String path="";
    private WebView webView;
    private static final String TAG = "WapActivity";
    private ProgressBar progressBar;
    float joinPrice;
    int userId;
    String redirect_uri="";
    /**
     * Taken from the intent; it decides whether the share button is shown and is sent to the
     * type-1 page as the isactive parameter.
     */
    boolean isactive;
    private ImageView iv_title_back,btn_share;
    int circleId;
    String circleName;
    String circledesc;
    /**
     * Selects page and title bar: 1 loads the reward-project page with pay amount and active flag,
     * 2 loads the project-creation page and shows a right title button that opens sharing.
     */
    int type=0;
    String fullCoverUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wap_yqyj);
        btn_share=(ImageView) findViewById(R.id.btn_share);
        iv_title_back=(ImageView) findViewById(R.id.iv_title_back1);

        // Needs a login session in DataManger; the id goes into both page URLs and the share link.
        userId=DataManger.getInstance().getLoginThird().getUserId();
        joinPrice = getIntent().getFloatExtra("joinPrice",0);
        circleId = getIntent().getIntExtra("circleId", 0);
        isactive = getIntent().getBooleanExtra("isactive",false);
        circleName=getIntent().getStringExtra("circleName");
        circledesc=getIntent().getStringExtra("circledesc");
          type=getIntent().getIntExtra("type",0);
         fullCoverUrl=getIntent().getStringExtra("fullCoverUrl");
     Log.i(TAG, "onCreate: joinPrice="+ joinPrice+"userId="+userId+"isactive="+isactive+"circleId"+circleId);
        // Must run after type is read, because the title text and the right button are picked from
        // it.
        initTitleBar();
        // For circleId 5 and userId 9, type 2 gives the query circleId=5&userId=9; type 1 also
        // adds pay_amount, printed as a float such as 12.5, and isactive=true or false.
        if(type==2) {
          path="http://wx.circles.example/reward-project-create.html?circleId="+circleId+"&userId="+userId;
        }else if(type==1)
        {
        path="http://wx.circles.example/reward-project.html?circleId="+ circleId+"&pay_amount="+joinPrice+"&userId="+userId+"&isactive="+isactive;
        }
        Log.i(TAG, "onCreate: path="+path);
        initWebView(path);
        // Sharing is offered only for an active circle.
        if(!isactive) {
            btn_share.setVisibility(View.GONE);
        }else{ btn_share.setVisibility(View.VISIBLE);}

        btn_share.setOnClickListener(this);
        iv_title_back.setOnClickListener(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reloads the current page each time the activity leaves the foreground, and with
        // LOAD_NO_CACHE the reload goes to the network.
        webView.reload();
    }

    @Override
    public void initView() {

    }

    @Override
    public void requestData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btn_share:
            // The title bar's right button, given this listener only when type is 2, shares the
            // same way as the share button.
            case R.id.iv_title_next:
                String str=circleName;

                // Names longer than six characters keep their first six plus "...", so an
                // eight-character name loses its last two; circleName must be present in the
                // intent.
                if(circleName.length()>6){
                str= circleName.substring(0,6)+"...";}
         String title="圈主有赏，加入圈子【"+str+"】邀请好友一起耍，即可获得邀请奖励";

                String desc=circledesc;
                // An empty description is replaced by a default line; circledesc must be present
                // in the intent.
                if(desc.equals("")) {
                    desc="喵懂圈期待你的加入";}

                   String link;
                String shareTilte=str+" -  招募新成员";
                // The join URL carries circle id, user id and the app's user key; it is encoded
                // below as a single query value so that its own ? and & stay inside redirect_uri.
                redirect_uri="http://wx.circles.example/join-circle.html?circleId="+ circleId+"&userId="+userId+"&userKey="+ Const.userKey;
                try {
                link="http://zg.circles.example/get-weixin-code.html?appid=YOUR_WECHAT_APP_ID&scope=snsapi_userinfo&state=&redirect_uri="+ URLEncoder.encode(redirect_uri, "UTF-8");
                Log.i(TAG, "onClick: path=" + link);
                // The share result is ignored.
                ClubShareDialog clubShareDialog=new ClubShareDialog(this,link,shareTilte,desc,fullCoverUrl, 0,false,  false, new ClubShareDialog.ICallBack() {
                    @Override
                    public void callback(boolean isSuccess) {

                    }
                });
                clubShareDialog.show();}
                catch (Exception e)
                {
                e.printStackTrace();
                }
                break;
            // The layout's own back icon closes the activity at once, while the title-bar back
            // first steps through WebView history.
            case R.id.iv_title_back1:
                finish();
                break;
        }
    }


    public void initWebView(String path) {
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        // Makes this activity reachable from page scripts as window.android; only methods marked
        // @JavascriptInterface, here getClient, can be called.
        webView.addJavascriptInterface(this, "android");


        // With a WebViewClient installed, links open inside this WebView rather than in a browser;
        // its callbacks only log.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);


        // WebView加载web资源
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Skips the HTTP cache so each load fetches from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Wide viewport plus overview mode lay the page out at its viewport width and then zoom
        // out to fit the screen.
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小


        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setSupportZoom(true);
        // Turns on pinch zoom in addition to the zoom support set above.
        webSettings.setBuiltInZoomControls(true);

        webView.loadUrl(path);

    }

    /**
     * 配置WebView webViewClient
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            Log.i(TAG, "onPageStarted: url=" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            Log.i(TAG, "onPageStarted: url=" + url);
        }

    };

    /**
     * 配置WebChromeClient
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        // Replaces the script alert with a native dialog showing the same message; returning true
        // marks the alert as handled.
        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // Confirms at once, so the script resumes before the user taps the button; the dialog
            // only shows the text.
            result.confirm();
            return true;

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("ansen", "网页标题:" + title);

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden at 100 and shown with the current value for any lower progress.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                progressBar.setProgress(newProgress);//设置进度值
            }
        }
    };

    private void initTitleBar() {

        View headerView = findViewById(R.id.include_title_bar);
        ImageView iv_title_back = (ImageView) headerView.findViewById(R.id.iv_title_back);//左按钮 返回按钮
        TextView tv_title_back = (TextView) headerView.findViewById(R.id.tv_title_back);
        TextView tv_title_title = (TextView) headerView.findViewById(R.id.tv_title_title);
        ImageView iv_title_next = (ImageView) headerView.findViewById(R.id.iv_title_next);//右按钮
        TextView tv_title_next = (TextView) headerView.findViewById(R.id.tv_title_next);
        tv_title_back.setVisibility(View.GONE);
        tv_title_next.setVisibility(View.GONE);
        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back through page history first and closes the activity only when there is
                // none left.
                if (webView.canGoBack()) {
                    webView.goBack();
                }else {
                    finish();
                }
            }
        });
        if (type==1)
        {
            tv_title_title.setText("悬赏活动");
            iv_title_next.setVisibility(View.GONE);
        }
        else if(type==2)
        {
            tv_title_title.setText("邀请好友");
            iv_title_next.setImageResource(R.drawable.more1);
            iv_title_next.setOnClickListener(this);
            iv_title_next.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("ansen", "是否有上一个页面:" + webView.canGoBack());
        // Back goes back in WebView history or finishes, and returning true stops the default
        // handling; other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * js调用java，在 html中写onClick="window.android.getClient(\'" + info + "\')"
     *
     * @param json
     */
    @JavascriptInterface
    public void getClient(String json) {
        // Called from page script on a WebView background thread, not the UI thread, so any view
        // work here must be posted to the main thread.
        Log.i("ansen", "html调用客户端:" + json);
    }

    @Override
    protected void onDestroy() {
        // The WebView is taken out of the view hierarchy before destroy(); the null checks cover a
        // WebView that was never created or is already detached.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroy();
    }


    /*
         * URL 转码
         */
    public static String encodeUrl(String url) {
        // Characters listed in the allow string stay as they are and the rest are percent-encoded,
        // e.g. "a b?c=d" becomes "a%20b?c=d".
        return Uri.encode(url, "-![.:/,%?&=]");
    }
}
