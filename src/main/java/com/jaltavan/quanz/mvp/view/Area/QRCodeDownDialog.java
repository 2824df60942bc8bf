/*
 * Shows a single image, loaded by Glide from the download string given to the constructor, in a
 * dialog with a transparent background that closes on an outside tap. The view is inflated and the
 * image requested in onCreate, which runs on the first show.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jaltavan.quanz.R;

/**
 *显示下载二维码
 */
public class QRCodeDownDialog extends AlertDialog implements View.OnClickListener {
    private static final String TAG = "QRCodeDownDialog";
    private Activity mActivity;
    private View mView;
    private ImageView iv_qrcode;
    private Dialog mDialog;
    /**
     * Passed unchanged to Glide's load, so it can be any source Glide accepts as a string.
     */
    private String download;
    public QRCodeDownDialog(Activity activity, String download) {
        super(activity);
        mActivity = activity;
        this.download = download;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initView();
        updateViewData();
    }

    private void initWindow() {
        mView = getLayoutInflater().inflate(R.layout.dialog_qrcode_down, null);
        setContentView(mView);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        iv_qrcode = (ImageView) mView.findViewById(R.id.iv_qrcode);
    }
    private void updateViewData(){
        Log.i(TAG, "updateViewData: this.download="+this.download);
        // Glide loads the image asynchronously, so the image view stays empty until the load
        // completes.
        Glide.with(mActivity).load(this.download).into(iv_qrcode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

}
