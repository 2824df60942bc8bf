/*
 * Clips the ImageView's normal drawing to the view's full bounds with 6 dp rounded corners. onDraw
 * rebuilds the path every frame from the current size and draws the image inside a saved, clipped
 * canvas.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundedImageView extends ImageView {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = DisplayUtil.dp2px(context, 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        canvas.save();
        // save and restore limit the clip to this image, so later drawing on the same canvas is
        // not clipped.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
