/*
 * Withdrawal confirmation dialog, shown full width at the bottom of the screen. It inflates the
 * tixianconfim layout, finds its amount, account, method and name views, and sends taps on the
 * back icon and the confirm text to onClick, where the back icon dismisses it.
 */
package com.jaltavan.quanz.mvp.view.person;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltavan.quanz.R;

/**
 * 确认提现
 */

public class TiXianConfirmDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "MemberJoinModeDialog";
    private Activity mActivity;

    private ImageView iv_back_tixian;
    private TextView tv_tx_money;//提现金额
    private TextView tv_skzh;//收款账号
    private ImageView iv_skfs;//收款方式
    private TextView tv_xm;//姓名
    private TextView tv_tx_sure;//确认提现

    private ICallBack mCallback;

    /**
     * The window exists once the Dialog is constructed, so its layout is set here, before first
     * show.
     */
    public TiXianConfirmDialog(Activity context, ICallBack callBack) {
        super(context, R.style.BottomDialogStyle);
        this.mActivity = context;
        this.mCallback = callBack;

        //获得当前窗体
        Window window = this.getWindow();
        //去除窗体内边距
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();

        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // getAttributes returns the current parameters; the changes apply only once they are
        // passed back through setAttributes.
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show, so the views below exist only from then on.
        setContentView(R.layout.tixianconfim);
        init();
    }

    private void init() {
        initView();
    }

    private void initView() {
        iv_back_tixian = (ImageView) findViewById(R.id.iv_back_tixian);
        tv_tx_money = (TextView) findViewById(R.id.tv_tx_money);
        tv_skzh = (TextView) findViewById(R.id.tv_skzh);
        iv_skfs = (ImageView) findViewById(R.id.iv_skfs);
        tv_xm = (TextView) findViewById(R.id.tv_xm);
        tv_tx_sure = (TextView) findViewById(R.id.tv_tx_sure);

        iv_back_tixian.setOnClickListener(this);
        tv_tx_sure.setOnClickListener(this);
    }

    /**
     * Dispatches by view id; only the back icon's id has a case.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_tixian:
                dismiss();
                break;

        }
    }

    public interface ICallBack {
        void oncallback(String time, String date);
    }
}
