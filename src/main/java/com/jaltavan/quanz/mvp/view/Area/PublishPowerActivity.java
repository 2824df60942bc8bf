/*
 * Lets the user pick one of three publish-permission options for the current circle and saves the
 * choice when leaving the screen. The circle comes from DataManger in onCreate, and updateViewData
 * checks the box matching its publishAuth code ("1", "2" or "3"). The checkbox listeners and row
 * clicks uncheck the other two boxes whenever one becomes checked. On back, by title arrow or key,
 * an owner who changed the choice sends an update built from the cached circle plus the new code.
 * On success the returned body replaces the cached circle through the main-thread handler before
 * the screen finishes; an unchanged choice or a non-owner just finishes.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.request.UpdateCircleSetting;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 用途：设置圈子发布权限
 */
public class PublishPowerActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PublishPowerActivity";
    private CheckBox cb_all;
    private CheckBox cb_qz;
    private CheckBox cb_manage;
    private RelativeLayout rl_all;
    private RelativeLayout rl_qz;
    private RelativeLayout rl_manage;
    /**
     * Circle snapshot taken at creation; its publishAuth is the baseline both back handlers
     * compare the current selection against.
     */
    private CircleInfo.BodyBean mCircleInfo;
    /**
     * Created once with the circle id; the remaining fields are filled just before each send.
     */
    private UpdateCircleSetting mUpdateCircleSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_circle_publish_power);
        // The cached circle must already be set, since getAutoId is called on it right away.
        mCircleInfo = DataManger.getInstance().getCircleInfo();
        mUpdateCircleSetting = new UpdateCircleSetting();
        mUpdateCircleSetting.setCircleId(mCircleInfo.getAutoId());
        init();
    }

    @Override
    public void initView() {

    }

    @Override
    public void requestData() {

    }

    /**
     * Order matters: listeners and the owner lock are set before updateViewData, so the initial
     * checks already run through the listeners and leave the clickable flags consistent.
     */
    private void init() {
        initTitleBar();
        cb_all = (CheckBox) findViewById(R.id.cb_all);
        cb_qz = (CheckBox) findViewById(R.id.cb_qz);
        cb_manage = (CheckBox) findViewById(R.id.cb_manage);
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        rl_qz = (RelativeLayout) findViewById(R.id.rl_qz);
        rl_manage = (RelativeLayout) findViewById(R.id.rl_manage);

        rl_all.setOnClickListener(this);
        cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When this runs, the changed box already holds its new state but the others are
                // not yet cleared. Clearing them fires their own listeners, which call
                // setCheckboxState again, so the final flags follow the final states. For example,
                // checking cb_all while cb_qz is checked unchecks cb_qz, and cb_qz's listener then
                // makes it clickable again.
                setCheckboxState();
                if (isChecked) {

                    cb_qz.setChecked(false);
                    cb_manage.setChecked(false);
                }
            }
        });

        rl_qz.setOnClickListener(this);
        cb_qz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setCheckboxState();
                if (isChecked) {

                    cb_all.setChecked(false);
                    cb_manage.setChecked(false);
                }
            }
        });

        rl_manage.setOnClickListener(this);
        cb_manage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setCheckboxState();
                if (isChecked) {

                    cb_qz.setChecked(false);
                    cb_all.setChecked(false);
                }
            }
        });
        // Non-owners get disabled boxes and non-clickable rows, so the option loaded from the
        // server stays shown and cannot change. This follows the listeners, as setting a click
        // listener makes a view clickable again.
        if(!DataManger.isOwner(mCircleInfo)){
            cb_all.setClickable(false);
            cb_qz.setClickable(false);
            cb_manage.setClickable(false);
            cb_all.setEnabled(false);
            cb_qz.setEnabled(false);
            cb_manage.setEnabled(false);
            rl_all.setClickable(false);
            rl_qz.setClickable(false);
            rl_manage.setClickable(false);
        }
        updateViewData();
    }

    @Override
    public void onClick(View view) {
        // A row click selects its option whatever the box shows; each setChecked fires the box
        // listeners, which redo the clearing and the clickable flags.
        switch (view.getId()) {
            case R.id.rl_all:
                setCheckboxState();
                cb_qz.setChecked(false);
                cb_all.setChecked(true);
                cb_manage.setChecked(false);
                break;
            case R.id.rl_qz:
                setCheckboxState();
                cb_qz.setChecked(true);
                cb_all.setChecked(false);
                cb_manage.setChecked(false);
                break;
            case R.id.rl_manage:
                setCheckboxState();
                cb_qz.setChecked(false);
                cb_all.setChecked(false);
                cb_manage.setChecked(true);
                break;
            default:
                break;

        }
    }

    /**
     * 设置所选的在点击的同时设置不可选中，其他的可选
     */
    private void setCheckboxState() {

        // A checked box stops being clickable, so tapping it again cannot uncheck it and leave no
        // option selected; unchecked boxes stay clickable.
        cb_all.setClickable(!cb_all.isChecked());
        cb_qz.setClickable(!cb_qz.isChecked());
        cb_manage.setClickable(!cb_manage.isChecked());
    }

    private void updateViewData() {
        Log.i(TAG, "updateViewData: mCircleInfo.getPublishAuth()="+mCircleInfo.getPublishAuth());
        // Any other code leaves the boxes untouched (all unchecked at first), and getPublishAuth
        // then reports "1", which differs from the cached value and counts as a change. A null
        // code throws here, because equals is called on it.
        if (mCircleInfo.getPublishAuth().equals("1")) {
            cb_all.setChecked(true);
            cb_qz.setChecked(false);
            cb_manage.setChecked(false);
        } else if (mCircleInfo.getPublishAuth().equals("2")) {
            cb_qz.setChecked(true);
            cb_all.setChecked(false);
            cb_manage.setChecked(false);
        } else if (mCircleInfo.getPublishAuth().equals("3")) {
            cb_manage.setChecked(true);
            cb_qz.setChecked(false);
            cb_all.setChecked(false);
        }
    }
    /**
     * Boxes are checked in the order all, qz, manage, and the first checked one wins; with none
     * checked the result falls back to "1". The result is always "1", "2" or "3", so the
     * Integer.parseInt calls on it cannot fail.
     */
    private String getPublishAuth(){
        if (cb_all.isChecked()) {
            return "1";
        } else if (cb_qz.isChecked()) {
            return "2";
        } else if (cb_manage.isChecked()) {
            return "3";
        }
        return "1";
    }
    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        View includeTitleBar = findViewById(R.id.include_title_bar);
        ImageView iv_title_back = (ImageView) includeTitleBar.findViewById(R.id.iv_title_back);
        TextView tv_title_back = (TextView) includeTitleBar.findViewById(R.id.tv_title_back);
        TextView tv_title_title = (TextView) includeTitleBar.findViewById(R.id.tv_title_title);
        ImageView iv_title_next = (ImageView) includeTitleBar.findViewById(R.id.iv_title_next);
        TextView tv_title_next = (TextView) includeTitleBar.findViewById(R.id.tv_title_next);
        TextView tv_title_desc = (TextView) includeTitleBar.findViewById(R.id.tv_title_desc);

        tv_title_back.setVisibility(View.GONE);
        iv_title_next.setVisibility(View.GONE);
        tv_title_next.setVisibility(View.GONE);

        // Html.fromHtml renders the string resource with a second, smaller line under it.
        tv_title_title.setText(Html.fromHtml(getResources().getString(R.string.title_set_publish_power) +
                "<br></br><small>仅圈主可设置</small>"));
        tv_title_desc.setText("仅圈主可设置");
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchanged selection closes the screen without any request.
                if (getPublishAuth().equals(mCircleInfo.getPublishAuth())) {
                    enterAreaMangerActivity();
                } else {
                    if(DataManger.isOwner(mCircleInfo)){
                        // The cached boolean flags are sent as 1 or 0, and the prices are sent as
                        // cached, so the update carries the circle's current settings alongside
                        // the new publish code.
                        mUpdateCircleSetting.setCanFind(mCircleInfo.isIsPublic() ? 1 : 0);
                        mUpdateCircleSetting.setCanShare(mCircleInfo.isIsCanShare() ? 1 : 0);
                        mUpdateCircleSetting.setOpenMember(mCircleInfo.isIsOpenMember() ? 1 : 0);
                        mUpdateCircleSetting.setNeedAudit(mCircleInfo.isIsNeedAudit() ? 1 : 0);
                        mUpdateCircleSetting.setPublishAuth(Integer.parseInt(getPublishAuth()));
                        mUpdateCircleSetting.setJoinPrice(mCircleInfo.getJoinPrice());
                        mUpdateCircleSetting.setGoOnPrice(mCircleInfo.getGoOnPrice());
                        requestUpdateCircleSetting();
                    } else {
                        enterAreaMangerActivity();
                    }
                }
            }
        });
    }
    /**
     * Written in the network callback and read in the handler.
     */
    CircleInfo circleInfo;
    CircleInfo.BodyBean datas;
    private void requestUpdateCircleSetting(){
        Log.e("mUpdateCircleSetting",mUpdateCircleSetting.toString());
        // The progress dialog stays up until one of the two callbacks dismisses it.
        LoadingProgress.getInstance().show(mActivity,"正在操作中....");
        AppRequest.requestUpdateCircleSetting(mUpdateCircleSetting, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the screen stays open; pressing back again sends the request again.
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                String responseData = response.body().string();
                Gson gson = new Gson();
                Log.i("UpdateCircleSetting:", responseData);
                try {
                    circleInfo = gson.fromJson(responseData,
                            CircleInfo.class);
                } catch (JsonParseException e) {
                    // An unparsable or empty body leaves the screen open with no message.
                    circleInfo = null;
                }
                if (circleInfo == null) {
                    return;
                }
                if(circleInfo.getResultCode()==1){
                    datas = circleInfo.getBody();
                    // Results are passed on as what 1 for success and what 2 for a server error.
                    // The handler belongs to the activity, so its messages run on the main thread,
                    // where finish and toasts belong.
                    Message message = new Message();
                    message.what = 1;
                    Mhandler.sendMessage(message);

                }else {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = circleInfo.getErrorMsg();
                    Mhandler.sendMessage(message);
                }
            }
        });
    }
    /**
     * Created with the activity, so it is bound to the main thread's looper.
     */
    Handler Mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                DataManger.getInstance().setCircleInfo(datas);
                enterAreaMangerActivity();
            }
            if (msg.what == 2) {
                // On an error the screen stays open, so the user can retry by going back again.
                BToast.show(mActivity, circleInfo.getErrorMsg());
            }
        }
    };
    /**
     * 返回到 圈子管理页面
     */
    private void enterAreaMangerActivity() {
        finish();
    }

    /**
     * Back is handled like the title bar arrow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same decision as the title-bar back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getPublishAuth().equals(mCircleInfo.getPublishAuth())) {
                enterAreaMangerActivity();
            } else {
                if(DataManger.isOwner(mCircleInfo)){
                    mUpdateCircleSetting.setCanFind(mCircleInfo.isIsPublic() ? 1 : 0);
                    mUpdateCircleSetting.setCanShare(mCircleInfo.isIsCanShare() ? 1 : 0);
                    mUpdateCircleSetting.setOpenMember(mCircleInfo.isIsOpenMember() ? 1 : 0);
                    mUpdateCircleSetting.setNeedAudit(mCircleInfo.isIsNeedAudit() ? 1 : 0);
                    mUpdateCircleSetting.setPublishAuth(Integer.parseInt(getPublishAuth()));
                    mUpdateCircleSetting.setJoinPrice(mCircleInfo.getJoinPrice());
                    mUpdateCircleSetting.setGoOnPrice(mCircleInfo.getGoOnPrice());
                    requestUpdateCircleSetting();
                }else {
                    enterAreaMangerActivity();
                }
            }
            // Back never reaches super, so the default back action does not run from here. The
            // screen closes only through enterAreaMangerActivity: at once, or after a successful
            // update.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
