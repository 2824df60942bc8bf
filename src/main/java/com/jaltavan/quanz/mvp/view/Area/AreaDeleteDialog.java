/*
 * Shows a full-screen confirmation dialog for deleting and reports the user's choice to the caller
 * through ICallBack. The constructor inflates the layout and builds the dialog, and showDialog
 * displays it. Each button press calls back and closes the dialog, but only when
 * OnClickUtil.isFastClick returns true.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;

public class AreaDeleteDialog implements View.OnClickListener {

    private static final String TAG = "AreaExitDialog";

    private Activity mActivity;

    private Dialog mDialog;
    private View mView;
    private TextView tv_qz_exit;
    private TextView tv_thinking;
    private TextView tv_confirm;

    private ICallBack callBack;
    int recentid;

    public AreaDeleteDialog(Activity activity,int recentid,ICallBack callBack) {
        this.mActivity = activity;
        this.callBack=callBack;
        init();
    }

    private void init() {
        initWindow();
        initView();
    }

    private void initWindow() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_delete_area, null);
        mDialog = new Dialog(mActivity, R.style.Dialog_Fullscreen1);
        // Gives the window a half-transparent black background: alpha 128 out of 255 is about 50
        // percent.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(128, 0, 0, 0)));
        mDialog.setContentView(mView);
    }

    private void initView() {
        tv_qz_exit = (TextView) mView.findViewById(R.id.tv_qz_exit);
        tv_thinking = (TextView) mView.findViewById(R.id.tv_thinking);
        tv_confirm = (TextView) mView.findViewById(R.id.tv_confirm);

        tv_thinking.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_thinking:
                if (OnClickUtil.isFastClick()){
                    // Code 1 means cancel and 2 means confirm; the callback runs before the dialog
                    // closes.
                    callBack.callback(1,"取消删除");
                    closeDialg();
                }
                break;
            case R.id.tv_confirm:
                if (OnClickUtil.isFastClick()) {
                    callBack.callback(2,"确定删除");
                    closeDialg();
                }
                break;
        }
    }

    public void showDialog() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void closeDialg() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // The dialog reference is dropped after dismissing, so showDialog on this instance
            // does nothing afterwards and a new AreaDeleteDialog is needed to show it again.
            mDialog = null;
        }

    }


    /**
     * Receives 1 or 2 from onClick together with a fixed message string.
     */
    public interface ICallBack {
        void callback(int code, String msg);
    }


}
