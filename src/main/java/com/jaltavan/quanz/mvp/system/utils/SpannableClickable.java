/*
 * Base for clickable text spans that draw in one fixed color without an underline; subclasses
 * supply onClick.
 */
package com.jaltavan.quanz.mvp.system.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 可点击文字: 以给定颜色显示, 不带下划线; 点击由子类处理
 */
public abstract class SpannableClickable extends ClickableSpan {
    private final int textColor;

    public SpannableClickable(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the default link style first, and then the color and underline are
        // overridden.
        super.updateDrawState(ds);
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }
}
