/*
 * A confirm/cancel dialog built in onCreate from dialog_delete_comment, with a transparent window
 * and dismissal on an outside touch. Confirm calls the ICallBack with 1 and then dismisses; cancel
 * only dismisses, with no callback. Both buttons act only when OnClickUtil.isFastClick() returns
 * true, so any other click is ignored and the dialog stays open.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;

public class DeletCommentDialog extends AlertDialog implements View.OnClickListener{

    private static final String TAG = "AreaExitDialog";
    private View mView;
    private Activity mActivity;
    private Dialog mDialog;
    private TextView tv_confim,tv_cancel;
    private CircleInfo.BodyBean mCircleInfo;
    ICallBack callBack;

    public interface ICallBack
    {
        /**
         * The only value this class passes is 1, from the confirm button.
         */
        void callback(int comfirm);
    }
    public DeletCommentDialog(Activity activity, ICallBack callBack) {
        super(activity);
        mActivity = activity;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initView();
    }

    private void initWindow() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_delete_comment,null);
        setContentView(mView);
        //设置背景透明
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(true);
    }

    private void initView() {


        tv_confim =  mView.findViewById(R.id.tv_confim);
        tv_cancel =  mView.findViewById(R.id.tv_cancel);
        tv_confim.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_confim:
                if (OnClickUtil.isFastClick()){
                    // The callback runs before dismiss, so the receiver is called while the dialog
                    // is still showing.
                    callBack.callback(1);
                    dismiss();
                }

                break;
            case R.id.tv_cancel:
                if (OnClickUtil.isFastClick())
                {
                    dismiss();
                }
                break;
        }
    }


}
