/*
 * Process-wide singleton that shows one loading dialog at a time, either a custom dialog with an
 * animated image or a system ProgressDialog. Both show paths call dismiss before creating a new
 * dialog, so mDialog refers to the latest one and the earlier one is closed. Callers get the
 * instance through getInstance and pair each show with dismiss. The home methods work separately,
 * on mHomeDialog.
 */
package com.jaltavan.quanz.mvp.mydefined.givegift;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltavan.quanz.R;

public class LoadingProgress {
    private volatile static LoadingProgress ourInstance;
    private Dialog mDialog;
    private Dialog mHomeDialog;
    private AnimationDrawable mAnimation;

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the second null check stops two threads from both creating one.
     */
    public static LoadingProgress getInstance() {
        if (ourInstance == null)
            synchronized (LoadingProgress.class) {
                if (ourInstance == null)
                    ourInstance = new LoadingProgress();
            }
        return ourInstance;
    }

    private LoadingProgress() {
    }

    public void show(Context context, String str) {
        // A null context does nothing and leaves any current dialog showing.
        if (context != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.loading_progress, null);
            // Only the dialog_view subtree of the inflated layout becomes the dialog content.
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_loading);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_load_animation);
            //显示动画
            imageView.startAnimation(animation);
            // Each call closes the previous dialog before replacing mDialog.
            dismiss();
            Dialog dialog = mDialog = new Dialog(context, R.style.loading_dialog);
            // Touches outside do not close this dialog, unlike the system-bar variant.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            dialog.show();
        }
    }

    public void showPageLoading(Context context) {
        // Shows a ProgressDialog with an empty message.
        showSystemBar(context, "");
    }


    public void showSystemBar(Context context) {
        showSystemBar(context, "加载中,请稍后...");
    }

    public void showSystemBar(Context context, String str) {
        dismiss();
        mDialog = ProgressDialog.show(context, "", str);
        // This variant closes on an outside touch, but mDialog keeps referring to it until dismiss
        // is called.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    public void show(Context context) {
        show(context, null);
    }

    public void showHome(Context context) {
    }

    public void dismiss() {

        if (mDialog != null) {
            if (mAnimation != null) {
                if (mAnimation.isRunning())
                    mAnimation.stop();
            }
            mDialog.dismiss();
            // Clearing the field makes a repeated dismiss call a no-op.
            mDialog = null;
        }

    }

    public void dismissHome() {
        // Same pattern as dismiss, applied to mHomeDialog only.
        if (mHomeDialog != null) {
            mHomeDialog.dismiss();
            mHomeDialog = null;
        }
    }
}
