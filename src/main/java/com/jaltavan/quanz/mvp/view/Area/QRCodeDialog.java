/*
 * Shows a card with the circle's QR code: the logged-in user's nickname and avatar, the circle
 * title, and an image Glide loads from AreaShareActivity.shareUrl. The layout is inflated and
 * filled in onCreate, which runs on the first show, so the static shareUrl is read at that moment
 * rather than at construction.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;

/**
 *二维码
 */
public class QRCodeDialog extends AlertDialog implements View.OnClickListener {
    private Activity mActivity;
    private View mView;
    private TextView tv_qz_name;
    private TextView tv_circle_name;
    private SimpleDraweeView iv_head;
    private ImageView iv_qrcode;
    private View rl_root;
    private Dialog mDialog;
    private CircleInfo.BodyBean mCircleInfo;


    public QRCodeDialog(Activity activity, CircleInfo.BodyBean circleInfo) {
        super(activity);
        mActivity = activity;
        mCircleInfo = circleInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initView();
        updateViewData();
    }

    private void initWindow() {
        mView = getLayoutInflater().inflate(R.layout.dialog_qrcode, null);
        setContentView(mView);
        // A color of 0 is fully transparent, so only the layout's own background is visible; a tap
        // outside cancels the dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(true);
    }

    private void initView() {

        tv_qz_name = (TextView) mView.findViewById(R.id.tv_qz_name);
        tv_circle_name = (TextView) mView.findViewById(R.id.tv_circle_name);
        iv_qrcode = (ImageView) mView.findViewById(R.id.iv_qrcode);
        iv_head = (SimpleDraweeView) mView.findViewById(R.id.iv_head);
    }
    private void updateViewData(){
        // Name and avatar come from DataManger's login data, not from the circle passed in.
        tv_qz_name.setText(DataManger.getInstance().getLoginThird().getNickName());
        tv_circle_name.setText(mCircleInfo.getTitle());
        iv_head.setImageURI(Uri.parse(DataManger.getInstance().getLoginThird().getAllHeadPic()));
        Glide.with(mActivity).load(AreaShareActivity.shareUrl).into(iv_qrcode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

}
