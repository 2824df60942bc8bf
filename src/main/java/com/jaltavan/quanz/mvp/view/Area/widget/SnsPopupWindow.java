/*
 * Builds a small horizontal popup with two white text items on a dark background, and tapping
 * either item only dismisses the popup, because no other action is attached here. Because it is
 * focusable and outside-touchable, a touch outside it or the back key closes it, and the explicit
 * background drawable lets outside touches reach that dismissal.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 动态的点赞/评论弹出框（"赞"和"评论"两项，点击后关闭）
 */
public class SnsPopupWindow extends PopupWindow {

    public SnsPopupWindow(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        int padding = DisplayUtil.dp2px(context, 10);
        for (String label : new String[]{"赞", "评论"}) {
            TextView item = new TextView(context);
            item.setText(label);
            item.setTextColor(0xFFFFFFFF);
            item.setGravity(Gravity.CENTER);
            // Horizontal padding is double the vertical one, giving the items wide tap targets.
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This calls the enclosing popup's dismiss, so both items close the same
                    // window.
                    dismiss();
                }
            });
            content.addView(item);
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFF4C5154));
    }
}
