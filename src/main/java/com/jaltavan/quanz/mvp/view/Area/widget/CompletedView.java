/*
 * Draws a circular progress ring with a translucent full circle as the track, a coloured arc over
 * it whose sweep is proportional to mProgress, and the percentage centred inside. Paints and sizes
 * are fixed in the constructor. setProgress only stores the value and schedules a redraw, and
 * onDraw derives every coordinate from the current view size, so the ring fits any layout.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 上传进度圆环：灰色底圈，按进度(0-100)画出的彩色圆弧，中间显示百分比
 */
public class CompletedView extends View {

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Stroke width in px, shared by both ring paints. It is also subtracted from the radius so the
     * stroke stays inside the view bounds.
     */
    private final float mStrokeWidth;
    private int mProgress;

    public CompletedView(Context context) {
        this(context, null);
    }

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeWidth = DisplayUtil.dp2px(context, 3);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(mStrokeWidth);
        mCirclePaint.setColor(0x66FFFFFF);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);
        mRingPaint.setColor(0xFFFC6356);
        mTextPaint.setColor(0xFFFC6356);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(DisplayUtil.dp2px(context, 12));
    }

    /**
     * 设置进度(0-100)并重绘
     */
    public void setProgress(int progress) {
        mProgress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side minus one stroke width. For example, a 100x80 px view with a 6 px
        // stroke gives a radius of 34.
        float radius = Math.min(getWidth(), getHeight()) / 2f - mStrokeWidth;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, mCirclePaint);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The arc starts at -90 degrees (12 o'clock) and sweeps clockwise, so progress 25 gives a
        // 90-degree arc.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mRingPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative and descent is positive, so subtracting their average from cy puts
        // the visual centre of the text on the circle centre.
        canvas.drawText(mProgress + "%", cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
