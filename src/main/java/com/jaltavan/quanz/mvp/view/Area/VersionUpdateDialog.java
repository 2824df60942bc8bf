package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.user.CheckVersionInfo;
import com.jaltavan.quanz.mvp.system.utils.CheckVersionUtil;

/**
 * Prompts the user to update the app, using the version data in a CheckVersionInfo.BodyBean. Back
 * presses and outside taps never close it. When the update is forced, the cancel and close icons
 * are hidden, so only the sure icon remains. That icon starts
 * CheckVersionUtil.loadNewVersionProgress with the bean's path.
 */
public class VersionUpdateDialog extends AlertDialog implements View.OnClickListener {
    private Activity mActivity;
    private View     mView;
    private Dialog   mDialog;
    private CheckVersionInfo.BodyBean mbodybean;

    private View      rl_root;
    private TextView  tv_version_name;
    private TextView  verdptext;
    private ImageView cancel;
    private ImageView sure;
    private ImageView close;

    public VersionUpdateDialog(Activity mActivity, CheckVersionInfo.BodyBean mbodybean) {
        super(mActivity);
        this.mActivity = mActivity;
        this.mbodybean = mbodybean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initView();
        // The order matters: the layout must be inflated before views are looked up, and views
        // must exist before data is written into them.
        updateViewData();
    }

    /**
     * 设置dialog样式
     */
    private void initWindow() {
        mView = getLayoutInflater().inflate(R.layout.dialog_versionupdate, null);
        setContentView(mView);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(false);
        // setCancelable(false) also blocks the back key, so the dialog closes only through
        // dismiss() calls.
        setCancelable(false);
    }

    private void initView() {
        tv_version_name = (TextView) mView.findViewById(R.id.tv_version_name);
        verdptext = (TextView) mView.findViewById(R.id.verdptext);
        cancel = (ImageView) mView.findViewById(R.id.cancel);
        sure = (ImageView) mView.findViewById(R.id.sure);
        close = (ImageView) mView.findViewById(R.id.close);

        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    private void updateViewData() {
        // Prefixes the version, so a version "2.1" displays as "V2.1".
        tv_version_name.setText("V" + mbodybean.getVersion());
        verdptext.setText(mbodybean.getIntro());
        // In both branches outside-touch dismissal stays off, and only the visibility of the exit
        // icons differs.
        if(mbodybean.isIsForce()){
            cancel.setVisibility(View.GONE);
            close.setVisibility(View.GONE);
            setCanceledOnTouchOutside(false);
        }else{
            cancel.setVisibility(View.VISIBLE);
            close.setVisibility(View.VISIBLE);
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                // Tapping sure does not dismiss the dialog, which stays visible while the new
                // version is loaded.
                CheckVersionUtil.loadNewVersionProgress(mActivity, mbodybean.getPath());
                break;
            case R.id.close:
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }
}
