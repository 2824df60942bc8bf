/*
 * Shows one pending join request, whose id, nickname, avatar URL and message arrive as intent
 * extras, and lets the viewer approve or reject it. Both buttons call requestAuditMemberJion with
 * the request id and an audit type, 1 for the yes button and 3 for the no button. When the JSON
 * reply has resultCode 1, the activity returns result 2 and closes; otherwise it stays open.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.im.imwidgets.CircleImageView;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MemberJoinRequestResultActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MemberJoinRequestResultActivity";
    private CircleImageView img_head;
    private TextView tv_request_des;
    private TextView tv_request_nickname;
    private Button btn_request_yes;
    private Button btn_request_no;
    /**
     * The request id from the "autoId" extra, or 0 if the extra is absent; it is sent unchanged
     * with either decision.
     */
    public  int autoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_circle_member_join_request_result);
        autoId = getIntent().getIntExtra("autoId", 0);
        String nickName = getIntent().getStringExtra("nickName");
        String fullUserFace = getIntent().getStringExtra("fullUserFace");
        String info = getIntent().getStringExtra("info");
        init(autoId,nickName,fullUserFace,info);
    }

    private void init(int autoId, String nickName, String fullUserFace, String info) {
        initTitleBar();
        img_head = (CircleImageView) findViewById(R.id.img_head);
        tv_request_des = (TextView) findViewById(R.id.tv_request_des);
        tv_request_nickname = (TextView) findViewById(R.id.tv_request_nickname);
        btn_request_yes = (Button) findViewById(R.id.btn_request_yes);
        btn_request_no = (Button) findViewById(R.id.btn_request_no);
        btn_request_yes.setOnClickListener(this);
        btn_request_no.setOnClickListener(this);

        tv_request_nickname.setText(nickName);
        tv_request_des.setText(info);
        //设置成员头像
        RequestOptions mRequestOptions = new RequestOptions();
        // Whatever drawable the view holds from the layout stays shown until the avatar loads.
        mRequestOptions.placeholder(img_head.getDrawable());
        //磁盘缓存全部
        mRequestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this).load(fullUserFace)
                .apply(mRequestOptions)
                .into(img_head);
    }


    private void initTitleBar() {
        View titleBar = findViewById(R.id.include_title_bar);
        ImageView iv_back = (ImageView) titleBar.findViewById(R.id.iv_title_back);
        TextView tv_back = (TextView) titleBar.findViewById(R.id.tv_title_back);
        TextView tv_title = (TextView) titleBar.findViewById(R.id.tv_title_title);
        ImageView iv_next = (ImageView) titleBar.findViewById(R.id.iv_title_next);
        TextView tv_next = (TextView) titleBar.findViewById(R.id.tv_title_next);
        tv_back.setVisibility(View.GONE);
        iv_next.setVisibility(View.GONE);
        tv_next.setVisibility(View.GONE);
        tv_title.setText(R.string.title_circle_member_join_request_result);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without setting a result, so the caller gets no result 2 from this path.
                if (OnClickUtil.isFastClick()){
                    finish();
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
    public void onClick(View view) {
        // Each button passes through OnClickUtil.isFastClick() first; yes sends audit type 1 and
        // no sends 3.
        switch (view.getId()) {
            case R.id.btn_request_no:
                if (OnClickUtil.isFastClick()){
                    requestAuditMemberJion(autoId,3);
                }
                break;
            case R.id.btn_request_yes:
                if (OnClickUtil.isFastClick()){
                    requestAuditMemberJion(autoId,1);
                }
                break;

        }
    }

    /*
       请求，审核圈子。加入圈子
        */
    public void requestAuditMemberJion(int autoId,int AuditType) {
        // The progress dialog is dismissed on both failure and response, before anything else is
        // done.
        LoadingProgress.getInstance().show(mActivity, "正在操作中....");
        AppRequest.requestAuditMemberJion(autoId,AuditType, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only hides the dialog; the screen stays open so the user can
                // press a button again.
                LoadingProgress.getInstance().dismiss();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                String jsonData = response.body().string();
                try {
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(jsonData);
                    int resultCode = jsonObject.getInt("resultCode");
                    // Result 2 tells the caller to reload its list; any other resultCode leaves
                    // the screen open with no message.
                    if (resultCode == 1) {
                        setResult(2);
                        finish();
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing resultCode ends up here and is only printed.
                    e.printStackTrace();
                }

            }
        });
    }

}
