/*
 * Dialog for one blacklisted member that shows the member's start date, nickname and avatar, and
 * offers two actions: lifting the blacklist or removing the member from the circle. Each action
 * shows a shared LoadingProgress, sends an AppRequest with the member's autoId, and on resultCode
 * 1 posts a what-2 message carrying the item to BlackListActivity.Mhandler so the list drops the
 * row, then dismisses itself. Network failures, other result codes and unparsable bodies only hide
 * the progress and log, leaving the dialog open.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.msg.response.BlackMemberPagedList;
import com.jaltavan.quanz.mvp.im.imwidgets.CircleImageView;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BlacklistOperateDialog extends AlertDialog implements View.OnClickListener {
    private static final String TAG = "BlacklistOperateDialog";
    private Activity mActivity;
    /**
     * The row this dialog acts on; its autoId goes to the server and the same object is posted
     * back, so the list can remove it by equals.
     */
    BlackMemberPagedList.BodyBean item;
    private TextView tv_relieve_blacklist, tv_remove_member,tv_time;
    private View mDialogView;
    private TextView tv_nick;
    private CircleImageView iv_head;

    /**
     * The Activity is kept for the Glide avatar load and for showing LoadingProgress.
     */
    public BlacklistOperateDialog(Activity context, BlackMemberPagedList.BodyBean item) {
        super(context);
        mActivity = context;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Each action runs only when OnClickUtil.isFastClick() returns true; any other view id
        // does nothing.
        switch (v.getId()) {
            case R.id.tv_relieve_blacklist:
                if (OnClickUtil.isFastClick()){
                    requestCancelCircleMemberBlack(item.getAutoId());
                }
                break;
            case R.id.tv_remove_member:
                if (OnClickUtil.isFastClick()){
                    requestDeleteCircleMember(item.getAutoId());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initView();
    }

    protected void initWindow() {
        // 初始化视图
        mDialogView = getLayoutInflater().inflate(R.layout.dialog_blacklist_operate, null);
        setContentView(mDialogView);
        setContentView(mDialogView);
        // ColorDrawable(0) is fully transparent and replaces the dialog's default window
        // background.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        tv_relieve_blacklist = (TextView) mDialogView.findViewById(R.id.tv_relieve_blacklist);
        tv_remove_member = (TextView) mDialogView.findViewById(R.id.tv_remove_member);
        tv_time = (TextView) mDialogView.findViewById(R.id.tv_time);
        tv_nick = (TextView) mDialogView.findViewById(R.id.tv_nick);
        iv_head = (CircleImageView) mDialogView.findViewById(R.id.iv_head);
        tv_relieve_blacklist.setOnClickListener(this);
        tv_remove_member.setOnClickListener(this);
        tv_time.setText(item.getStartDate());
        tv_nick.setText(item.getNickName());
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.club_head_bg);
        // Caches the avatar on disk under DiskCacheStrategy.ALL; the placeholder is shown until
        // the image has loaded.
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mActivity).load(item.getFullUserFace()).apply(options).into(iv_head);
    }

    /*解除拉黑名单操作*/
    private void requestCancelCircleMemberBlack(int autoId) {
        // The progress is dismissed in both callbacks before the body is read, so it also closes
        // when parsing fails.
        LoadingProgress.getInstance().show(mActivity, "正在操作中....");
        AppRequest.requestCancelCircleMemberBlack(autoId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onFailure: 解除拉黑名单请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: 解除拉黑名单请求响应成功 jsonData="+jsonData);
                try {
                    JSONObject resultObject = new JSONObject(jsonData);
                    // getInt throws JSONException when resultCode is missing or not numeric; that
                    // case is only printed and the dialog stays open.
                    int resultCode = resultObject.getInt("resultCode");
                    if (resultCode == 1) {
                        Log.i(TAG, "onResponse: 解除黑名单成功...");
                        // what 2 is the only code Mhandler acts on, and obj must be this item so
                        // its removal by equals finds the row.
                        Message message = new Message();
                        message.what = 2;
                        message.obj = item;
                        BlackListActivity.Mhandler.sendMessage(message);
                        dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*移除圈子成员操作*/
    private void requestDeleteCircleMember(int autoId) {
        LoadingProgress.getInstance().show(mActivity, "正在操作中....");
        AppRequest.requestDeleteCircleMember(autoId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onFailure: 移除圈子成员请求失败");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                String jsonData = response.body().string();
                Log.i(TAG, "onResponse: 移除圈子成员请求成功"+jsonData);
                try {
                    JSONObject resultObject = new JSONObject(jsonData);
                    int resultCode = resultObject.getInt("resultCode");
                    // Removing the member posts the same message as lifting the blacklist, so the
                    // list drops the row either way.
                    if (resultCode==1){
                        Log.i(TAG, "onResponse: 移除黑名单圈子成员成功..");
                        Message message = new Message();
                        message.what = 2;
                        message.obj = item;
                        BlackListActivity.Mhandler.sendMessage(message);
                        dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
