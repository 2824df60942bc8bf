/*
 * Shows a per-member action sheet for a circle's member list with these actions: toggle the
 * member's type 2 or type 3 role, open the blacklist dialog, or remove the member. The member, the
 * callback and the shown view are held in static fields, so the most recently built dialog's
 * member is the one the buttons act on. Each action shows LoadingProgress and calls an AppRequest
 * endpoint with the member's AutoId. On a JSON reply with resultCode 1 it posts a Message
 * describing the change to AreaMemberActivity.MHander and dismisses. intLevel sets the button
 * labels and visibility from the viewer's own type in the circle info.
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
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleMemberPagedList;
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

public class SetRoleDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Static, so all instances share it. Each constructor call overwrites it, and the request
     * callbacks act on the member captured when each request is sent.
     */
    public static CircleMemberPagedList.BodyBean item;
    private Activity mActivity;
    /**
     * Public and static. It is set to this dialog's layout in initWindow and onStart, and cleared
     * in onStop only while it still points to this dialog's own view, so stopping one dialog never
     * clears another's.
     */
    public static View mDialogView;
    /**
     * This instance's own inflated layout, used to tell whether the static mDialogView still
     * belongs to this dialog.
     */
    private View mOwnView;
    private CircleImageView iv_head;
    private TextView tv_set_admin, tv_pull_blacklist, tv_remove_member,
            tv_jiabin_yes, tv_jiabin_no, tv_nick, tv_time;
    /**
     * Static, so setCallBack on any instance replaces the callback for all instances; the
     * constructor sets it too.
     */
    public static ICallBack callBack;
    private static final String TAG = "SetRoleDialog";

    /**
     * Overwrites the static item and callBack before onCreate reads them.
     */
    public SetRoleDialog(Activity context, CircleMemberPagedList.BodyBean cc, ICallBack callBack) {
        super(context);
        this.mActivity = context;
        this.item = cc;
        this.callBack = callBack;
    }

    public ICallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // For both role buttons the member's current type decides the request: if the member
            // already has type 2 (or 3 for the guest button) the special type is cancelled, and
            // any other type asks for it.
            case R.id.tv_set_admin:
                if (OnClickUtil.isFastClick()) {
                    if (item.getIdentType() == 2) {
                        requestCancelCircleMemberIdentType(item.getAutoId());
                    } else {
                        requestSetCircleMemberIdentType(item.getAutoId(), 2);
                    }
                }
                break;
            case R.id.tv_pull_blacklist:
                if (OnClickUtil.isFastClick()) {
                    // This dialog closes before the blacklist dialog opens, and that dialog gets
                    // the same static item.
                    this.dismiss();
                    new PullBlacklistDialog(mActivity, item).showDialog();
                }
                break;
            case R.id.tv_remove_member:
                if (OnClickUtil.isFastClick()) {
                    requestDeleteCircleMember(item.getAutoId());
                }
                break;
            case R.id.tv_jiabin_yes:
                if (OnClickUtil.isFastClick()) {
                    if (item.getIdentType() == 3) {
                        requestCancelCircleMemberIdentType(item.getAutoId());
                    } else {
                        requestSetCircleMemberIdentType(item.getAutoId(), 3);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initView();
        // intLevel runs after initView because it sets text and visibility on the buttons that
        // initView looked up.
        intLevel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Republishes this dialog's view when it is shown again, since another instance may have
        // replaced or cleared the static reference in the meantime.
        if (mOwnView != null) {
            mDialogView = mOwnView;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mDialogView == mOwnView) {
            mDialogView = null;
        }
    }

    int type = 0;
    //设置角色
    private void intLevel() {
        //如果是圈主设置角色
        CircleInfo.BodyBean circleInfoBean = DataManger.getInstance().getCircleInfo();
        // For a viewer of type 1, the labels follow the member's type (2, 3 or 4), and members of
        // any other type keep the layout's default labels. A viewer of type 2 gets both role
        // buttons hidden. Any other viewer type leaves the layout unchanged.
        if (circleInfoBean.getIdentType()==1) {
            if (item.getIdentType() == 2) {
                tv_set_admin.setText("取消管理员");
            } else if (item.getIdentType() == 3) {
                tv_set_admin.setText("设置成管理员");
                tv_jiabin_yes.setText("取消嘉宾");
            } else if (item.getIdentType() == 4) {
                tv_set_admin.setText("设置成管理员");
                tv_jiabin_yes.setText("设置成嘉宾");
            }
        } else if (circleInfoBean.getIdentType() == 2) {
            tv_set_admin.setVisibility(View.GONE);
            tv_jiabin_yes.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化窗口
     */
    protected void initWindow() {
        mOwnView = getLayoutInflater().inflate(R.layout.dialog_set_role, null);
        mDialogView = mOwnView;
        setContentView(mDialogView);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(true);//点击其它地方dialog自动消失
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_set_admin = mDialogView.findViewById(R.id.tv_set_admin);
        tv_pull_blacklist = mDialogView.findViewById(R.id.tv_pull_blacklist);
        tv_remove_member = mDialogView.findViewById(R.id.tv_remove_member);
        tv_jiabin_yes = mDialogView.findViewById(R.id.tv_jiabin_yes);
        tv_jiabin_no = mDialogView.findViewById(R.id.tv_jiabin_no);
        // The second guest button is hidden at once, so tv_jiabin_yes alone toggles type 3.
        tv_jiabin_no.setVisibility(View.GONE);
        tv_time = mDialogView.findViewById(R.id.tv_time);
        tv_nick = mDialogView.findViewById(R.id.tv_nick);
        iv_head = mDialogView.findViewById(R.id.iv_head);
        tv_set_admin.setOnClickListener(this);
        tv_pull_blacklist.setOnClickListener(this);
        tv_remove_member.setOnClickListener(this);
        tv_jiabin_yes.setOnClickListener(this);
        tv_jiabin_no.setOnClickListener(this);


        tv_time.setText(item.getStartDate());
        tv_nick.setText(item.getNickName());
        // The placeholder shows while the avatar loads, and DiskCacheStrategy.ALL keeps both the
        // fetched image and the resized result in Glide's disk cache.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.member_head_bg);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(mActivity).
                load(item.getFullUserFace()).
                apply(options).
                into(iv_head);

    }

    //设置圈子成员角色
    private void requestSetCircleMemberIdentType(int AutoId, final int identType) {
        LoadingProgress.getInstance().show(mActivity, "正在操作中....");
        // Captured so the reply acts on the member this request was made for, even if a newer
        // dialog has overwritten the static item.
        final CircleMemberPagedList.BodyBean member = item;
        AppRequest.requestSetCircleMemberIdentType(AutoId, identType, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure only the loading indicator is closed; the dialog stays open
                // and no message is sent.
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The indicator is closed before the body is read, whatever the result. Any
                // resultCode other than 1 leaves the dialog open and sends no message.
                LoadingProgress.getInstance().dismiss();
                String string = response.body().string();
                try {
                    JSONObject object = new JSONObject(string);
                    int resultCode = object.getInt("resultCode");
                    if (resultCode == 1) {
                        Message message = new Message();
                        // what is chosen from the type the captured bean reports: 4 yields 3, 2 or
                        // 3 yields 4, and any other type leaves what at its default of 0. Example:
                        // promoting a type 4 member to type 2 sends what 3 with arg1 2.
                        if (member.getIdentType() == 4) {
                            message.what = 3;
                        } else if (member.getIdentType() == 2 || member.getIdentType() == 3) {
                            message.what = 4;
                        }
                        message.obj = member;
                        // arg1 carries the newly requested type; obj is the member this request was made for.
                        message.arg1 = identType;
                        AreaMemberActivity.MHander.sendMessage(message);
                        if (SetRoleDialog.this != null) {
                            SetRoleDialog.this.dismiss();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //取消圈子成员特殊身份
    private void requestCancelCircleMemberIdentType(int AutoId) {
        LoadingProgress.getInstance().show(mActivity, "正在操作中....");
        final CircleMemberPagedList.BodyBean member = item;
        AppRequest.requestCancelCircleMemberIdentType(AutoId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                String string = response.body().string();
                try {
                    JSONObject object = new JSONObject(string);
                    int resultCode = object.getInt("resultCode");
                    if (resultCode == 1) {
                        Message message = new Message();
                        // Cancelling always sends what 2 with no arg1, whichever special type was
                        // removed.
                        message.what = 2;
                        message.obj = member;
                        AreaMemberActivity.MHander.sendMessage(message);
                        if (SetRoleDialog.this != null) {
                            SetRoleDialog.this.dismiss();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //删除圈子成员
    private void requestDeleteCircleMember(int AutoId) {
        LoadingProgress.getInstance().show(mActivity, "正在操作中....");
        // Captured for the same reason as in the role requests, so the message names the member
        // that was actually removed.
        final CircleMemberPagedList.BodyBean member = item;
        AppRequest.requestDeleteCircleMember(AutoId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingProgress.getInstance().dismiss();
                Log.i(TAG, "onFailure: 移除圈子成员请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LoadingProgress.getInstance().dismiss();
                String string = response.body().string();
                Log.i(TAG, "onResponse: 移除圈子成员请求成功" + string);
                try {
                    JSONObject object = new JSONObject(string);
                    int resultCode = object.getInt("resultCode");
                    if (resultCode == 1) {
                        Log.i(TAG, "onResponse: 移除黑名单圈子成员成功..");
                        Message message = new Message();
                        // 1 marks a removed plain member, 6 a removed admin or guest (kept in the
                        // roles list).
                        message.what = member.getIdentType() == 4 ? 1 : 6;
                        message.obj = member;
                        AreaMemberActivity.MHander.sendMessage(message);
                        if (SetRoleDialog.this != null) {
                            SetRoleDialog.this.dismiss();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Type of the static callBack field; its single method takes an int.
     */
    public interface ICallBack {


        public void callback(int arg);
    }
}
