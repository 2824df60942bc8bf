/*
 * Dialog that loads the image at gzh into iv_gzh. Tapping setting1 shares url as a web page
 * through WXUtil, with gzh passed as the page's image, then dismisses. Touching outside also
 * closes it.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.system.utils.WXUtil;

public class WxgzhDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "WxgzhDialog";
    private Activity mActivity;

    private TextView setting1;
    private ImageView iv_gzh;
    private String gzh;
    private String url;

    public WxgzhDialog(Activity context,String gzh,String url) {
        super(context, R.style.BottomDialogStyle);
        this.mActivity = context;
        this.gzh=gzh;
        this.url=url;
        // Colour 0 is fully transparent, so the window's default background does not frame the
        // layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdq_wxgzh_dialog);
        init();
    }

    private void init() {

        initView();
    }

    private void initView() {
        setting1 = (TextView) findViewById(R.id.setting1);
        iv_gzh = (ImageView) findViewById(R.id.iv_gzh);


        setting1.setOnClickListener(this);

        // Loading uses mActivity, so Glide ties the request to the activity's lifecycle.
        Glide.with(mActivity).load(gzh).into(iv_gzh);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.setting1:
                //调用分享
                WXUtil mWXUtil = new WXUtil(mActivity);
                Log.i(TAG, "onClick: this.url="+this.url+",this.gzh="+gzh);
                mWXUtil.shareWebPage(mActivity, "关注喵懂圈公众号", "", this.url, gzh, 0);

                // Dismisses right after the share call returns.
                dismiss();
                break;

        }
    }
}
