/*
 * Detects the soft keyboard from the decor view's visible display height, checked on every global
 * layout. The first height seen becomes the baseline. A later drop of more than 200 px is reported
 * as the keyboard showing, and a rise of more than 200 px as it hiding, each with the change as
 * its height. The baseline moves only when an event fires, so small changes add up against the
 * last reported height.
 */
package com.jaltavan.quanz.mvp.system.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出和收起: 根据窗口可见区域高度的变化判断
 */
public class SoftKeyBoardListener {
    private final View rootView;
    /**
     * Height at which the keyboard state was last settled; 0 means nothing has been measured yet.
     */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout only records the baseline and reports nothing.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // 可见高度变小超过 200 像素: 软键盘弹出; 变大超过 200 像素: 软键盘收起
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    // Example: baseline 1800 and visible 1050 differ by 750, so keyBoardShow(750)
                    // fires and the baseline becomes 1050; a later height of 1800 gives
                    // keyBoardHide(750).
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    /**
     * Reached only through setListener, right after construction.
     */
    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.onSoftKeyBoardChangeListener = listener;
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The instance is not stored anywhere; it stays alive through the anonymous layout
        // listener registered on the decor view's tree.
        new SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(listener);
    }
}
