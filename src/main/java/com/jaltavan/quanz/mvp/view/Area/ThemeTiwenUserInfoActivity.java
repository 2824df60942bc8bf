/*
 * Edits the Q&A text of one questioner entry, which arrives as the Parcelable extra "item". The
 * entry's avatar is loaded with Glide, and its nickname and text are filled into the views. The
 * title bar's "保存" (save) button sends the edited text with the entry's autoId through
 * AppRequest.editCircleMemberQAinfo. When the server replies with resultCode 1, the entry's text
 * is updated, result 2 is set and the screen closes.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleQuestionerList;
import com.jaltavan.quanz.mvp.im.imwidgets.CircleImageView;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class ThemeTiwenUserInfoActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView img_head;
    private TextView username;
    private EditText tv_desc;
    private CircleQuestionerList.BodyBean item;
    private static final String TAG = "ThemeTiwenUserInfoActiv";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_tiwen_userinfo);
        Intent intent = getIntent();
        // Later code dereferences item without a null check, so the launching intent must carry
        // "item".
        item = intent.getParcelableExtra("item");
        initTitleBar();
        init();
    }

    public void init() {
        img_head = (CircleImageView) findViewById(R.id.img_head);
        username = (TextView) findViewById(R.id.username);
        tv_desc  = (EditText) findViewById(R.id.tv_desc);
        RequestOptions options = new RequestOptions();
        // The placeholder shows while the avatar loads, and DiskCacheStrategy.ALL keeps both
        // source and resized images on disk.
        options.placeholder(R.drawable.create_bg);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this).load(item.getFullUserFace()).apply(options).into(img_head);
        username.setText(item.getNickName());
        tv_desc .setText(item.getQaInfo());
    }

    private void initTitleBar() {
        View    titleBar  = findViewById(R.id.include_title_bar);
        ImageView iv_back = (ImageView) titleBar.findViewById(R.id.iv_title_back);
        TextView  back    = (TextView) titleBar.findViewById(R.id.tv_title_back);
        TextView  title   = (TextView) titleBar.findViewById(R.id.tv_title_title);
        ImageView iv_next = (ImageView) titleBar.findViewById(R.id.iv_title_next);
        TextView  next    = (TextView) titleBar.findViewById(R.id.tv_title_next);
        back.setVisibility(View.GONE);
        iv_next.setVisibility(View.GONE);
        next.setVisibility(View.VISIBLE);
        next.setText("保存");
        title.setText(R.string.theme_tiwen_bjzl);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A save goes out only when OnClickUtil.isFastClick() returns true, which guards
                // against duplicate submissions.
                if(OnClickUtil.isFastClick()){
                    int autoId = item.getAutoId();
                    // The text is sent exactly as typed, including an empty string.
                    String qa = tv_desc.getText().toString();
                    editCircleMemberQAinfo(autoId,qa);
                }
            }
        });
    }

    @Override
    public void initView() {

    }

    @Override
    public void requestData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
    /**
     * The progress dialog opened here is dismissed in both callbacks before the reply is read.
     */
    public void editCircleMemberQAinfo(int autoId,String txt){
        LoadingProgress.getInstance().show(mActivity,"正在操作中....");

        AppRequest.editCircleMemberQAinfo(autoId,txt, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                try {
                    String res = response.body().string();
                    Log.i(TAG, "onResponse: jsonData=" + res);
                    JSONObject resultObj = new JSONObject(res);
                    int resultCode = resultObj.getInt("resultCode");
                    // On any other resultCode or a parse error, the screen stays open with the
                    // edited text, so the user can retry.
                    if(1== resultCode) {
                        item.setQaInfo(txt);
                        setResult(2);
                        finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }


        });
    }
}
