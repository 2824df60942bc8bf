/*
 * A confirmation dialog for blacklisting one circle member. The constructor keeps the member,
 * builds a dimmed full-screen dialog and shows the member's nickname; showDialog must be called to
 * display it. Confirm sends the block request for the cached circle and that member, and cancel
 * closes the dialog. When the server returns resultCode 1, a message is posted to
 * AreaMemberActivity's static handler, with its what chosen by the member's identType, and the
 * dialog dismisses itself.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleMemberPagedList;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 *拉黑圈子成员
 */
public class PullBlacklistDialog implements View.OnClickListener{
    private static final String TAG = "PullBlacklistDialog";
    private Activity mActivity;
    private Dialog mDialog;
    private View mView;
    private View mSetRoleView;
    private TextView tv_exit;
    private TextView tv_cancel;
    private TextView tv_confirm;
    /**
     * Static, so it is shared by every instance, and each new dialog overwrites it.
     */
    public static CircleMemberPagedList.BodyBean item;

    public PullBlacklistDialog(Activity activity, CircleMemberPagedList.BodyBean circleMemberPagedListBean){
        mActivity = activity;
        item = circleMemberPagedListBean;
        // The member must be non-null; toString is called on it here.
        Log.i(TAG, "PullBlacklistDialog: item="+item.toString());
        init();
    }

    private void init() {
        initWindow();
        initView();
    }


    private void initWindow(){
        mView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_pull_blacklist,null);
        mDialog = new Dialog(mActivity, R.style.Dialog_Fullscreen1);
        mDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.argb(128, 0, 0, 0)));
        mDialog.setContentView(mView);
    }

    private void initView() {
        tv_exit = (TextView) mView.findViewById(R.id.tv_exit);
        tv_cancel = (TextView) mView.findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) mView.findViewById(R.id.tv_confirm);
        tv_exit.setText("确定要将" + item.getNickName() + "拉黑？");
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                if (OnClickUtil.isFastClick()) {
                    closeDialg();
                }
                break;
            case R.id.tv_confirm:
                if (OnClickUtil.isFastClick()) {
                    int userId = item.getUserId();
                    // The circle id comes from DataManger's cached circle, not from the member
                    // item.
                    requestPullCircleMemberBlack(DataManger.getInstance().getCircleInfo().getAutoId(), userId);
                }
                break;
        }
    }
    private void requestPullCircleMemberBlack(int circleId,int userId){
        LoadingProgress.getInstance().show(mActivity,"正在操作中....");
        AppRequest.requestPullCircleMemberBlack(circleId, userId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only the progress dialog goes away; the confirm dialog stays open for
                // another try.
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                String responseData = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    // A missing or non-integer resultCode throws, and the exception is only
                    // printed below. Any code other than 1 leaves the dialog open with no message.
                    int resultCode = jsonObject.getInt("resultCode");
                    if (resultCode == 1) {
                        Message message = new Message();
                        // identType 4 maps to what 5, and identType 2 or 3 maps to what 6. Any
                        // other type leaves what at 0.
                        if(item.getIdentType() == 4){
                            message.what = 5;
                        }else if(item.getIdentType() == 2 || item.getIdentType() == 3){
                            message.what = 6;
                        }
                        message.obj = SetRoleDialog.item;
                        AreaMemberActivity.MHander.sendMessage(message);
                        if(PullBlacklistDialog.this != null){
                            // Unlike closeDialg, this keeps mDialog set, so showDialog could show
                            // the same dialog again.
                            mDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    public void showDialog(){
        if(mDialog != null){
            if(!mDialog.isShowing()){
                mDialog.show();
            }
        }
    }
    /**
     * The reference is cleared after dismissing, so later showDialog calls on this instance do
     * nothing.
     */
    public void closeDialg(){
        if(mDialog != null){
            if(mDialog.isShowing()){
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }
}
