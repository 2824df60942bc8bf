/*
 * Builds the share screen. On creation it asks the server for share details (QR code, download
 * URL, title, intro) and stores them in static fields. The three rows then share a web page to
 * friends or to the friend circle through WXUtil, or show the QR code in a dialog. The OkHttp
 * callback writes the statics from its own thread. Because the statics outlive the activity, a
 * later instance can use values from an earlier load until its own reply arrives. Clicks made
 * before any successful load show a toast instead of sharing.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.WXUtil;
import com.jaltavan.quanz.mvp.view.Area.QRCodeDownDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 个人信息界面--分享好友--动态获取页面信息
 */

public class PersonInfoShareActivity extends BaseActivity{
    private static final String TAG = "PersonInfoShareActivity";

    @BindView(R.id.rl_share_friend)
    RelativeLayout rlShareFriend;
    @BindView(R.id.rl_share_circle)
    RelativeLayout rlShareCircle;
    @BindView(R.id.rl_mdqerwm)
    RelativeLayout rlMdqerwm;

//存放动态获取到的分享信息
    static String QRcode;
    /**
     * The static fields are shared by every instance and stay null until a reply with resultCode 1
     * is parsed.
     */
    static String downUrl;
    static String title;
    static String intro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personinfo_share);
        ButterKnife.bind(this);
        initTitleBar();
        init();
    }

    @Override
    public void initView() {

    }

    private void initTitleBar() {
        View view = findViewById(R.id.include_title_bar);
        ImageView ivTitleBack = view.findViewById(R.id.iv_title_back);
        TextView tvTitleBack = view.findViewById(R.id.tv_title_back);
        TextView tvTitleTitle = view.findViewById(R.id.tv_title_title);
        ImageView ivTitleNext = view.findViewById(R.id.iv_title_next);
        TextView tvTitleNext = view.findViewById(R.id.tv_title_next);
        TextView tvTitleDesc = view.findViewById(R.id.tv_title_desc);

        tvTitleBack.setVisibility(View.GONE);
        ivTitleNext.setVisibility(View.GONE);
        tvTitleNext.setVisibility(View.GONE);
        tvTitleTitle.setText(R.string.person_share_friend_title);
        tvTitleDesc.setVisibility(View.GONE);

        ivTitleBack.setVisibility(View.VISIBLE);
        ivTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    public void init() {

//        请求网络，获取QRcode、downUrl、title、intro信息

        LoadingProgress.getInstance().show(PersonInfoShareActivity.this,"");
        // The progress dialog shown just above is dismissed on failure and on every response,
        // before any parsing.
        AppRequest.downloadAppH5(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                try {
                    String jsonData = response.body().string();
                    Log.i(TAG, "onResponse: jsonData=" + jsonData);
                    JSONObject json = new JSONObject(jsonData);
                    // getInt throws if the key is missing or not a number; the catch below then
                    // leaves all four fields unchanged.
                    int resultCode = json.getInt("resultCode");
                    if (resultCode == 1) {
                        // The body is read as its JSON text and parsed again into its own object.
                        String body = json.getString("body");
                        JSONObject jsonbody = new JSONObject(body);
                        // Each getString throws if its key is missing, so the fields are set in
                        // order up to the first missing key. For example, if "title" is absent,
                        // QRcode and downUrl get new values while title and intro keep their old
                        // ones.
                        QRcode = jsonbody.getString("QRcode");
                        downUrl = jsonbody.getString("downUrl");
                        title = jsonbody.getString("title");
                        intro = jsonbody.getString("intro");
                    }
                } catch (Exception e) {
                    // A parse failure is only logged and the user is not told; a later click shows
                    // the toast only if a needed field is still null.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void requestData() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick({R.id.rl_share_friend, R.id.rl_share_circle, R.id.rl_mdqerwm})
    public void onViewClicked(View view) {
       // The QR row needs only QRcode, and the share rows need title and downUrl. intro may be
       // null; for example, title "A", downUrl "u" and intro null still share.
       boolean missing = view.getId() == R.id.rl_mdqerwm ? QRcode == null : (title == null || downUrl == null);
       if (missing) {
           Toast.makeText(this, "分享信息获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
           return;
       }
       // A new WXUtil is built for each click that passes the check.
       WXUtil wxUtil = new WXUtil(this);
        switch (view.getId()) {
            case R.id.rl_share_friend://在wxUtil里的两个分享给朋友、给朋友圈方法
                // Uses the static fields as they are at click time (checked above).
                wxUtil.shareWebPage(PersonInfoShareActivity.this,title, intro,downUrl,null,0);
                break;
            case R.id.rl_share_circle:
                // Same share as the friend row, with last argument 1 instead of 0, which selects
                // the friend circle.
                wxUtil.shareWebPage(PersonInfoShareActivity.this,title, intro,downUrl,null,1);
                break;
            case R.id.rl_mdqerwm://点出单独的二维码界面
                Log.i(TAG, "onViewClicked: downUrl="+downUrl);
                // The dialog receives only QRcode; downUrl is just logged above.
                new QRCodeDownDialog(mActivity, QRcode).show();
                break;
        }
    }
}
