/*
 * AlertDialog that shows a caller-supplied view centred and at full screen width. setvChild must
 * be called before the dialog is first shown, because onCreate passes vChild to setContentView.
 * The window is adjusted in onCreate, after super, so that the window and its attributes exist by
 * then. The back key can be disabled on its own through setIsCanBackByKey, while touches outside
 * still cancel the dialog.
 */
package com.jaltavan.quanz.mvp.mydefined.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CenterDialog extends AlertDialog {

    protected Context mContext;
    protected Window window;
    /**
     * Defaults to true, so the back key cancels the dialog unless the caller turns it off.
     */
    private boolean mIsCanBackByKey = true;

    private View vChild;

    public CenterDialog(Context context) {
        super(context);
        this.mContext = context;
    }


    public CenterDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    /**
     * 子控件定义
     *
     * @param vChild
     */
    public void setvChild(View vChild) {
        this.vChild = vChild;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        // 得到当前Dialog的Window对象
        this.window = this.getWindow();
        // 设置当前Dialog居中
        this.window.setGravity(Gravity.CENTER);
        // 得到当前窗口的属性
        WindowManager.LayoutParams lp = this.window.getAttributes();
        // The values -1 and -2 are LayoutParams.MATCH_PARENT and WRAP_CONTENT: full screen width,
        // and a height that fits the content.
        lp.width = -1;
        lp.height = -2;
        this.window.setAttributes(lp);
        this.setContentView(vChild);
    }

    /**
     * 是否能按返回键取消Dialog
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK; when back is disabled the event is reported as handled, so
        // the default cancel never runs, while other keys and the enabled case go to super.
        return keyCode == 4 && !this.mIsCanBackByKey ? true : super.onKeyDown(keyCode, event);
    }

    public void setIsCanBackByKey(boolean isCanBackByKey) {
        this.mIsCanBackByKey = isCanBackByKey;
    }
}
