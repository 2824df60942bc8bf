/*
 * A horizontal row of equal-weight title tabs with an underline drawn over the children. Tapping a
 * tab moves the attached ViewPager. The underline position is set from outside through
 * scroll(position, offset). The tab width is recomputed both when the titles change and when the
 * size changes, because either can happen first.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页签指示器：一行标题，点击切换ViewPager的页，下划线随页面滑动
 */
public class SimpleViewPagerIndicator extends LinearLayout {

    private static final int COLOR_TEXT_NORMAL = 0xFF333333;
    private static final int COLOR_INDICATOR = 0xFFFC6356;

    private String[] mTitles;
    private int mTabCount;
    /**
     * Width of one tab in px. It stays zero until both titles and a measured width exist, which
     * keeps the underline empty until then.
     */
    private int mTabWidth;
    /**
     * Horizontal offset of the underline, set by scroll.
     */
    private float mTranslationX;
    private final Paint mPaint = new Paint();
    private final int mLineHeight;
    private ViewPager mViewPager;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mPaint.setColor(COLOR_INDICATOR);
        mLineHeight = DisplayUtil.dp2px(context, 2);
        // Clears the skip-drawing flag that ViewGroups set by default.
        setWillNotDraw(false);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public void setTitles(String[] titles) {
        mTitles = titles;
        mTabCount = titles.length;
        removeAllViews();
        for (int i = 0; i < mTabCount; i++) {
            TextView tv = new TextView(getContext());
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(COLOR_TEXT_NORMAL);
            tv.setText(mTitles[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setLayoutParams(lp);
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
            addView(tv);
        }
        // If the view is not laid out yet, onSizeChanged sets the width later.
        if (getWidth() > 0) {
            mTabWidth = getWidth() / mTabCount;
        }
    }

    /**
     * 页面滑动时移动下划线
     */
    public void scroll(int position, float offset) {
        // For example, a tab width of 200, position 1 and offset 0.5 give 300 px, halfway between
        // the second and third tabs.
        mTranslationX = mTabWidth * (position + offset);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mTabCount > 0) {
            mTabWidth = w / mTabCount;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the underline sits on top of the titles.
        super.dispatchDraw(canvas);
        if (mTabCount == 0) return;
        canvas.save();
        // Moves the origin to the bottom edge, so the bar fills the last mLineHeight pixels.
        canvas.translate(mTranslationX, getHeight() - mLineHeight);
        canvas.drawRect(0, 0, mTabWidth, mLineHeight, mPaint);
        canvas.restore();
    }
}
