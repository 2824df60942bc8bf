/*
 * Draws dividers between RecyclerView items using the theme's android:listDivider drawable.
 * getItemOffsets reserves room after each item equal to the drawable's intrinsic size, below the
 * item in a vertical list or to its right in a horizontal one. onDraw paints the drawable into
 * that room for every visible child. The orientation is set at construction and must be one of the
 * two LinearLayoutManager constants.
 */
package com.jaltavan.quanz.mvp.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltavan.quanz.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "DividerItemDecoration";

    /**
     * A single-attribute array, so obtainStyledAttributes returns the theme's listDivider at index
     * 0.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * Aliases of LinearLayoutManager's orientations, so the value given to the layout manager can
     * be passed here unchanged.
     */
    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    private Drawable mDivider;

    private int mOrientation;

    /**
     * 属性设置:构造函数,参数 context(上下文),orientation(方向)
     * @param context(上下文)
     * @param orientation(方向)
     */
    public DividerItemDecoration(Context context, int orientation) {
        /*
        * 从主题中的 ATTRS 属性获取分割线的 Drawable
        */
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        // The TypedArray is a pooled object, so it is recycled right after the drawable is read
        // and must not be used afterwards.
        mDivider = a.getDrawable(0);
        a.recycle();
        //设置布局方向,,在 layoutManager 中可以设置方向，同时 divider 也可以根据方向画不同的线。
        setOrientation(orientation);
    }
    /**
     * 获取屏幕上可见的子Item数目：getChildCount()方法，通过getChildAt(index)方法可以获取到具体是哪个Item
     *
     * 每个子Item获取到后，就可以对其画分割单元，此时对应的是分割线Drawable的getIntrinsicHeight()和getIntrinsicWidth()
     *
     */
    //重写onDraw()方法,在画布上绘制分割单元,其中包括判断垂直方向的分割单元还是水平方向的分割单元,以及获取到分割单元的宽度,高度,最终进行绘制
    @Override
    public void onDraw(Canvas c, RecyclerView parent) {

        // setOrientation has already validated the value, so anything not vertical is horizontal.
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }
    /**
     * Item的绘制是在父控件RecyclerView上进行绘制,调用其getChildCount()方法,获取到每个Item后,在其下方画出矩形分割单元
     * @param c 画布
     * @param parent 父控件RecyclerView
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        // Vertical dividers span the list's width inside its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            new RecyclerView(parent.getContext());
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each divider starts just below the child's bottom margin. A child with bottom 100,
            // bottomMargin 8 and a drawable of intrinsic height 2 gets a divider from y 108 to
            // 110, inside the space getItemOffsets reserved.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * 绘制整个RecyclerView控件水平方向的分割单元
     * @param c 画布
     * @param parent 父控件RecyclerView
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // The horizontal counterpart: dividers span the list's height inside its vertical padding
        // and sit right of each child's right margin, one intrinsic width wide.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
    /**
     * 设置对应 Item 位置的间距，垂直方向为分割线高度，水平方向为分割线宽度。
     *
     * @param outRect      边界
     * @param itemPosition Item 位置
     * @param parent       RecyclerView
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Only the bottom edge (vertical) or right edge (horizontal) gets space, so every item,
        // including the last, is followed by one divider's gap.
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * 设置方向
     * @param orientation
     */
    public void setOrientation(int orientation) {
        // Any other value throws IllegalArgumentException, so mOrientation only ever holds one of
        // the two constants.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }
}
