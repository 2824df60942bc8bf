/*
 * AlertDialog subclass that keeps the context it was built with and, in onCreate, makes itself
 * cancellable both by the back key and by touches outside the dialog; setvChild only stores a
 * view.
 */
package com.jaltavan.quanz.mvp.mydefined.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class BottomDialog extends AlertDialog {
    protected Context mContext;
    protected Window window;
    private View vChild;

    public BottomDialog(Context context) {
        super(context);
        this.mContext = context;
    }


    public BottomDialog(Context context, int theme) {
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
        // These flags are set after super.onCreate, so they are applied each time the dialog is
        // created.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }
}
