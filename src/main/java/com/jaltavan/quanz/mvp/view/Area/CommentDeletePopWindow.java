/*
 * Popup menu for a comment that always offers copying its text and, when type is 2, also deletion.
 * The constructor stores its arguments and then initalize inflates the layout, wires both buttons
 * to onClick and calls initWindow, which sizes the window and dims the host activity until
 * dismissal. Delete reports code 1 through ICallBack and copy puts copytxt on the clipboard; both
 * then dismiss the popup. The context must be an Activity, since initWindow casts it to one.
 */
package com.jaltavan.quanz.mvp.view.Area;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.utils.BToast;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;

/**
 * 悬浮窗口：删除和复制
 */
public class CommentDeletePopWindow extends PopupWindow implements
        View.OnClickListener {

    private Context context;
    private View tv_delete, tv_copy;
    String copytxt;
    int type;
    ICallBack callBack;


    public CommentDeletePopWindow(Context context,String copytxt, ICallBack callBack,int type) {
        super(context);
        this.context = context;
        this.callBack = callBack;
        this.copytxt = copytxt;
        this.type = type;
        // Runs after the fields are set, because initalize reads type and context.
        initalize();

    }

    private void initalize() {
        View convertView = LayoutInflater.from(context).inflate(R.layout.popwind_delete_comment, null);
        tv_delete = convertView.findViewById(R.id.tv_delete);
        tv_copy = convertView.findViewById(R.id.tv_copy);
        tv_delete.setOnClickListener(this);
        tv_copy.setOnClickListener(this);

        // Only type 2 shows the delete button; every other type hides it and leaves copy alone.
        if(type ==2) {
            tv_delete.setVisibility(View.VISIBLE);
        }else{
            tv_delete.setVisibility(View.GONE);
        }

        setContentView(convertView);
        initWindow();
    }

    private void initWindow() {
        // Width is 35% of the screen width, for example 1080 px gives 378 px.
        setWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.35));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A fully transparent background drawable, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        // The host window is dimmed to 0.8 as soon as the popup is built, not when it is shown,
        // and the dismiss listener restores 1.0.
        backgroundAlpha((Activity) context, 0.8f); //0.0-1.0
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha((Activity) context, 1f);
            }
        });
    }

    /**
     * 设置屏幕背景透明
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * 设置从某个View的下方显示
     *
     * @param v
     */
    public void showAtBottom(View v) {
        // The x offset is the absolute half-difference of the two widths: a 300 px anchor and a
        // 378 px popup give |300 - 378| / 2 = 39, then the popup drops 10 px below v.
        int offset = Math.abs((v.getWidth() - this.getWidth()) / 2);
        showAsDropDown(v, offset, 10);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                // Delete goes ahead only when OnClickUtil.isFastClick returns true; the copy
                // branch has no such check.
                if (!OnClickUtil.isFastClick()) {
                    return;
                }
                callBack.callback(1);
                dismiss();
                break;
            case R.id.tv_copy:

                copyToClipboard(context, copytxt);
                BToast.showToast(LiveApp.getContext(), "已经复制到粘贴板");
                dismiss();
                break;
            default:
                break;
        }
    }


    // 复制到剪贴板
    public static void copyToClipboard(Context context, String text) {
        android.content.ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", text);
        cmb.setPrimaryClip(clipData);
    }

    public interface ICallBack {
        /**
         * 回调
         *
         * @param code 1:删除
         */
        void callback(int code);
    }
}
