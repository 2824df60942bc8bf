/*
 * Lets the circle owner edit a circle's settings, using the circle info held by the DataManger
 * singleton. Each checkbox and dialog writes its change straight into mCircleInfo, and
 * updateViewData copies that object back into the widgets. When the title back arrow or the
 * hardware back key is pressed, an owner's current values are copied into mUpdateCircleSetting and
 * sent through AppRequest. A successful reply stores the returned circle body in DataManger and
 * closes the screen, and a failure shows the server's error text. For a non-owner, back simply
 * finishes the screen without any request.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.content.Intent;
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
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.request.UpdateCircleSetting;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AreaManagerActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox cb_search;
    private CheckBox cb_share;
    private CheckBox cb_open_members;
    private View rl_joinmode;
    private TextView tv_joinmode;
    private View rl_publish_power;
    private View rl_open_members;
    private TextView tv_search_tip;
    private TextView tv_share_tip;
    private TextView tv_open_members_tip;
    private ImageView iv_line2;
    private RelativeLayout rl_qzhd;
    /**
     * Holds the live settings being edited; all listeners write into this object, and the back
     * handlers read it when building the request.
     */
    private CircleInfo.BodyBean mCircleInfo;
    /**
     * Created once per screen with the circle id; its other fields are filled just before each
     * send.
     */
    private UpdateCircleSetting mUpdateCircleSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_circle_manage);
        // mCircleInfo must be loaded before init(), because init() ends with updateViewData(),
        // which reads it.
        mCircleInfo = DataManger.getInstance().getCircleInfo();
        mUpdateCircleSetting = new UpdateCircleSetting();
        mUpdateCircleSetting.setCircleId(mCircleInfo.getAutoId());
        init();
        initTitleBar();

    }

    private void init() {
        cb_search = (CheckBox) findViewById(R.id.cb_search);
        cb_share = (CheckBox) findViewById(R.id.cb_share);
        cb_open_members = (CheckBox) findViewById(R.id.cb_open_members);
        rl_joinmode = (View) findViewById(R.id.rl_joinmode);
        rl_publish_power = (View) findViewById(R.id.rl_publish_power);
        rl_open_members = (View) findViewById(R.id.rl_open_members);
        tv_joinmode = (TextView) findViewById(R.id.tv_joinmode);
        tv_search_tip = (TextView) findViewById(R.id.tv_search_tip);
        tv_share_tip = (TextView) findViewById(R.id.tv_share_tip);
        tv_open_members_tip = (TextView) findViewById(R.id.tv_open_members_tip);
        iv_line2 = (ImageView) findViewById(R.id.iv_line2);
        rl_qzhd = (RelativeLayout) findViewById(R.id.rl_qzhd);
        rl_joinmode.setOnClickListener(this);
        rl_publish_power.setOnClickListener(this);
        rl_qzhd.setOnClickListener(this);

        cb_search.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox is inverted: checked means not searchable. Ticking it sets isPublic
                // to false, so canFind is later sent as 0.
                mCircleInfo.setIsPublic(!isChecked); //设置勾上去 是不可搜索。
            }
        });

        cb_share.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCircleInfo.setIsCanShare(isChecked);
            }
        });

        cb_open_members.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCircleInfo.setIsOpenMember(isChecked);
            }
        });

        // The listeners are attached first, so the setChecked calls inside updateViewData also
        // fire them and write the same values back into mCircleInfo.
        updateViewData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads DataManger on each resume so the widgets show the current values after
        // returning from another screen; on first launch this runs right after onCreate, so
        // updateViewData runs twice.
        mCircleInfo = DataManger.getInstance().getCircleInfo();
        updateViewData();
    }

    private void updateViewData() {
        // Non-owners get read-only checkboxes, and the member-list row, its tip and the divider
        // are hidden; nothing here re-enables them if ownership changes.
        if (!DataManger.isOwner(mCircleInfo)) {//只有圈主能操作
            cb_search.setClickable(false);
            cb_share.setClickable(false);
            cb_open_members.setClickable(false);
            rl_open_members.setVisibility(View.INVISIBLE);
            tv_open_members_tip.setVisibility(View.INVISIBLE);
            iv_line2.setVisibility(View.INVISIBLE);
            rl_joinmode.setClickable(false);
            rl_qzhd.setVisibility(View.GONE);
            rl_qzhd.setClickable(false);
            Log.i("mCircleInfo", "11");
        }

        // Pay type 1 shows the free label and 2 the paid label; any other value leaves the text as
        // it was.
        if (mCircleInfo.getPayType() == 1) {
            tv_joinmode.setText(R.string.manage_circle_free);
        } else if (mCircleInfo.getPayType() == 2) {
            tv_joinmode.setText(R.string.manage_circle_pay);
        }
        // Mirrors the inversion in the search listener: a public circle shows an unchecked box.
        cb_search.setChecked(!mCircleInfo.isIsPublic());
        cb_share.setChecked(mCircleInfo.isIsCanShare());
        cb_open_members.setChecked(mCircleInfo.isIsOpenMember());
    }

    @Override
    public void initView() {

    }

    @Override
    public void requestData() {

    }

    private void initTitleBar() {
        View includeTitleBar = findViewById(R.id.include_title_bar);
        ImageView iv_title_back = (ImageView) includeTitleBar.findViewById(R.id.iv_title_back);
        TextView tv_title_back = (TextView) includeTitleBar.findViewById(R.id.tv_title_back);
        TextView tv_title_title = (TextView) includeTitleBar.findViewById(R.id.tv_title_title);
        TextView tv_title_desc = (TextView) includeTitleBar.findViewById(R.id.tv_title_desc);
        ImageView iv_title_next = (ImageView) includeTitleBar.findViewById(R.id.iv_title_next);
        TextView tv_title_next = (TextView) includeTitleBar.findViewById(R.id.tv_title_next);
        tv_title_back.setVisibility(View.GONE);
        iv_title_next.setVisibility(View.GONE);
        tv_title_next.setVisibility(View.GONE);
        // Html.fromHtml renders the title and a smaller second line, split by the br tag.
        tv_title_title.setText(Html.fromHtml(getResources().getString(R.string.title_circle_manager) + "<br></br>" + "<small>仅圈主可设置</small>"));
        tv_title_desc.setText("仅圈主可设置");
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only when OnClickUtil.isFastClick() returns true, which filters
                // repeated taps.
                if (OnClickUtil.isFastClick()) { //快速点击屏蔽
                    if (DataManger.isOwner(mCircleInfo)) {
                        // Booleans are sent as 1/0, e.g. isPublic true gives canFind 1;
                        // publishAuth is stored as a string and parsed to an int here.
                        mUpdateCircleSetting.setCanFind(mCircleInfo.isIsPublic() ? 1 : 0);
                        mUpdateCircleSetting.setCanShare(mCircleInfo.isIsCanShare() ? 1 : 0);
                        mUpdateCircleSetting.setOpenMember(mCircleInfo.isIsOpenMember() ? 1 : 0);
                        mUpdateCircleSetting.setNeedAudit(mCircleInfo.isIsNeedAudit() ? 1 : 0);
                        mUpdateCircleSetting.setPublishAuth(Integer.parseInt(mCircleInfo.getPublishAuth()));
                        mUpdateCircleSetting.setJoinPrice(mCircleInfo.getJoinPrice());
                        mUpdateCircleSetting.setGoOnPrice(mCircleInfo.getGoOnPrice());
                        // The screen stays open until the reply arrives; it closes from Mhandler
                        // on success.
                        requestUpdateCircleSetting();
                    } else {
                        enterSetActivity();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_joinmode:
                // The dialog reports join mode changes through the callback; a null bean leaves
                // mCircleInfo untouched. The copied values are only sent when the user backs out.
                new MemberJoinModeDialog(mActivity, mCircleInfo, new MemberJoinModeDialog.CallBack() {
                    @Override
                    public void oncallback(CircleInfo.BodyBean bodyBean) {
                        if (bodyBean != null) {
                            mCircleInfo.setIsNeedAudit(bodyBean.isIsNeedAudit());
                            mCircleInfo.setJoinPrice(bodyBean.getJoinPrice());
                            mCircleInfo.setGoOnPrice(bodyBean.getGoOnPrice());
                        }
                    }
                }).showDialog();
                break;
            case R.id.rl_publish_power:
                startActivity(new Intent(mActivity, PublishPowerActivity.class));
                break;
            case R.id.rl_qzhd:
                // Passes the circle's id, join price, activity flag, title and intro to the web
                // page screen, with type fixed at 1.
                Intent qzhd = new Intent(mActivity, WapYqyjActivity.class);
                qzhd.putExtra("circleId", mCircleInfo.getAutoId());
                qzhd.putExtra("joinPrice", mCircleInfo.getJoinPrice());
                qzhd.putExtra("isactive", mCircleInfo.isOpenActivity());
                qzhd.putExtra("circleName", mCircleInfo.getTitle());
                qzhd.putExtra("circledesc", mCircleInfo.getIntro());
                qzhd.putExtra("type", 1);
                startActivity(qzhd);
                break;
        }
    }

    private void requestUpdateCircleSetting() {
        Log.e("mUpdateCircleSetting", mUpdateCircleSetting.toString());
        // The progress dialog is dismissed in both onFailure and onResume, so it does not stay up
        // after either outcome.
        LoadingProgress.getInstance()
                .show(mActivity, "正在操作中....");
        AppRequest.requestUpdateCircleSetting(mUpdateCircleSetting, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                String s = response.body().string();
                Gson gson = new Gson();
                Log.i("UpdateCircleSetting:", s);
                // The parsed reply goes into the circleInfo field so that Mhandler can read its
                // error text; resultCode 1 means success.
                circleInfo = gson.fromJson(s, CircleInfo.class);
                if (circleInfo.getResultCode() == 1) {
                    // datas must be set before the message is sent, because what 1 in Mhandler
                    // stores it in DataManger.
                    datas = circleInfo.getBody();
                    Message message = new Message();
                    message.what = 1;
                    Mhandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = circleInfo.getErrorMsg();
                    Mhandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Shared between the network callback, which writes these fields, and Mhandler, which reads
     * them.
     */
    CircleInfo circleInfo;
    CircleInfo.BodyBean datas;
    /**
     * what 1 saves the new body and closes the screen; what 2 shows an error toast. The toast text
     * is read from the circleInfo field, not from msg.obj.
     */
    Handler Mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                DataManger.getInstance().setCircleInfo(datas);
                enterSetActivity();
            }
            if(msg.what == 2){
                BToast.show(mActivity,circleInfo.getErrorMsg());
            }
        }
    };

    /**
     * Only finishes; the refreshed data has already been stored in DataManger on the success path.
     */
    private void enterSetActivity() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats the title back-arrow logic but without the fast-click check, so each back press
        // by an owner sends a request.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//当点击返回按钮的时候
            if (DataManger.isOwner(mCircleInfo)) {
                mUpdateCircleSetting.setCanFind(mCircleInfo.isIsPublic() ? 1 : 0);
                mUpdateCircleSetting.setCanShare(mCircleInfo.isIsCanShare() ? 1 : 0);
                mUpdateCircleSetting.setOpenMember(mCircleInfo.isIsOpenMember() ? 1 : 0);
                mUpdateCircleSetting.setNeedAudit(mCircleInfo.isIsNeedAudit() ? 1 : 0);
                mUpdateCircleSetting.setPublishAuth(Integer.parseInt(mCircleInfo.getPublishAuth()));
                mUpdateCircleSetting.setJoinPrice(mCircleInfo.getJoinPrice());
                mUpdateCircleSetting.setGoOnPrice(mCircleInfo.getGoOnPrice());
                requestUpdateCircleSetting();
            } else {
                enterSetActivity();
            }
            // super.onKeyDown is not reached for the back key, so the default back action does not
            // run; the screen closes only through enterSetActivity.
            return false; //不返回上一个activity
        }
        return super.onKeyDown(keyCode, event);
    }
}
