/*
 * Draws a Tag as text on a rounded rectangle, sized from the measured text plus padding. init must
 * run before the drawable is measured or drawn, because the size methods and draw read the tag,
 * paints and padding it sets. Alpha and colour-filter changes apply to both paints.
 */
package com.jaltavan.quanz.mvp.emoji;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 把标签画成圆角背景上的文字, 用于 ImageSpan; 大小由文字尺寸决定
 */
public class TagDrawable extends Drawable {
    private Tag tag;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int padding;

    public void init(Tag tag) {
        this.tag = tag;
        textPaint.setColor(tag.getTextColor());
        textPaint.setTextSize(tag.getTextSize());
        bgPaint.setColor(tag.getBgColor());
        // Padding is a quarter of the text size on every side. For example, size 40 gives padding
        // 10, so the width is the text width plus 20 and the height is the font's
        // ascent-to-descent span plus 20.
        padding = (int) (tag.getTextSize() / 4);
    }

    public Tag getTag() {
        return tag;
    }

    @Override
    public int getIntrinsicWidth() {
        // The float text width is truncated to int before the padding is added.
        return (int) textPaint.measureText(tag.getText()) + padding * 2;
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        return fm.descent - fm.ascent + padding * 2;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The corner radius is a quarter of the actual bounds height, which can differ from the
        // intrinsic height if the bounds are set to another size.
        float r = b.height() / 4f;
        canvas.drawRoundRect(new RectF(b), r, r, bgPaint);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // ascent is negative, so subtracting it puts the baseline one ascent below the top padding
        // and keeps the glyphs inside the box.
        float baseline = b.top + padding - fm.ascent;
        canvas.drawText(tag.getText(), b.left + padding, baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        bgPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
        bgPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
