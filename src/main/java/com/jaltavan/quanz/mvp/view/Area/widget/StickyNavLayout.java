/*
 * A vertical nested-scrolling parent that scrolls itself by up to the first child's height before
 * letting an inner scrolling view move. The children are expected as header, indicator and pager.
 * onMeasure sizes the pager to the layout's height minus the indicator's, so that once the header
 * is scrolled out the two exactly fill the layout. Nested pre-scrolls, pre-flings, direct drags on
 * the header and the OverScroller animation all end in scrollTo. scrollTo clamps scrollY to
 * 0..header height and reports a 0..255 value whenever that value changes. Until the first layout
 * sets the header height, every scroll is clamped to 0.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * 吸顶布局：子View依次为头部、页签指示器、ViewPager。
 * 向上滑动时先把头部滑出，直到指示器贴在顶部，之后的滑动交给内部列表；
 * 滑动时通过onScroll报告0..255（255表示头部已完全收起）。
 */
public class StickyNavLayout extends LinearLayout implements NestedScrollingParent {

    /**
     * Receives the value computed in scrollTo, and only when it differs from the last one
     * reported.
     */
    public interface setOnScrollEventListener {
        void onScroll(int alpha);
    }

    private final NestedScrollingParentHelper mParentHelper = new NestedScrollingParentHelper(this);
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private int mTopViewHeight;
    private float mLastY;
    private boolean mDragging;
    /**
     * The computed value is never negative, so -1 makes the first scrollTo always report.
     */
    private int mLastAlpha = -1;
    private setOnScrollEventListener mListener;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollEventListener(setOnScrollEventListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() >= 3) {
            // ViewPager的高度 = 本布局高度 - 指示器高度，头部收起后正好占满
            View nav = getChildAt(1);
            // An unspecified height lets the indicator report its natural height whatever the
            // parent's spec allows.
            measureChild(nav, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // This is set before super.onMeasure so LinearLayout measures the pager with it. With
            // a 1000px layout and a 120px indicator, the pager gets 880px.
            getChildAt(2).getLayoutParams().height = MeasureSpec.getSize(heightMeasureSpec) - nav.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 头部高度随内容变化（数据加载后），每次布局时更新
        if (getChildCount() > 0) {
            // The header height is the scroll range used by the clamp, the fling bounds and the
            // intercept test.
            mTopViewHeight = getChildAt(0).getMeasuredHeight();
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Only vertical nested scrolls are accepted, so horizontal paging never reaches
        // onNestedPreScroll.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        mParentHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        mParentHelper.onStopNestedScroll(target);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // A finger moving up hides the header while it is still partly shown; a finger moving down
        // reveals it only once the inner view can scroll no further toward its top.
        boolean hideTop = dy > 0 && getScrollY() < mTopViewHeight;
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            int before = getScrollY();
            scrollBy(0, dy);
            // Only the distance left after clamping is reported, and the child scrolls the rest.
            // With scrollY 280, header 300 and dy 50, 20 is consumed and 30 is left.
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // 头部未完全收起时上滑，或列表已到顶时下滑，由本布局惯性滚动
        if ((velocityY > 0 && getScrollY() < mTopViewHeight)
                || (velocityY < 0 && getScrollY() > 0 && !target.canScrollVertically(-1))) {
            fling((int) velocityY);
            // Returning true keeps the child from flinging as well.
            return true;
        }
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return mParentHelper.getNestedScrollAxes();
    }

    /**
     * 在头部上拖动时由本布局滚动
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragging = false;
                // A new touch stops a running fling, so the finger catches the content.
                if (!mScroller.isFinished()) mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag is intercepted only when its down point, shifted by the current scroll,
                // lies on the header. With scrollY 100 and a 300px header, a down at y 150 gives
                // 250 and is intercepted.
                if (Math.abs(ev.getY() - mLastY) > mTouchSlop && mLastY + getScrollY() < mTopViewHeight) {
                    mDragging = true;
                    mLastY = ev.getY();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Events can arrive here without interception when no child took the down, so the
                // touch slop is checked again.
                if (!mDragging && Math.abs(ev.getY() - mLastY) > mTouchSlop) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                if (mDragging) {
                    // Moving the finger up makes the delta positive, which hides the header.
                    scrollBy(0, (int) (mLastY - ev.getY()));
                    mLastY = ev.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // 拖动结束不再当作点击
                    mDragging = false;
                    // Turning the UP into a CANCEL before super keeps the drag from also counting
                    // as a click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        super.onTouchEvent(ev);
        // Every event is consumed, including the down, so the rest of the gesture keeps coming
        // here.
        return true;
    }

    public void fling(int velocityY) {
        // The fling keeps x at 0 and bounds y to 0..header height.
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, mTopViewHeight);
        invalidate();
    }

    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) y = 0;
        if (y > mTopViewHeight) y = mTopViewHeight;
        // super.scrollTo is skipped when nothing moves, but the value below is still checked.
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        // With y 150 and a 300px header, this gives 150*255/300 = 127 by integer division. A zero
        // header height yields 0 and avoids dividing by zero.
        int alpha = mTopViewHeight == 0 ? 0 : y * 255 / mTopViewHeight;
        if (alpha != mLastAlpha) {
            mLastAlpha = alpha;
            if (mListener != null) mListener.onScroll(alpha);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            // Each frame schedules the next computeScroll until the scroller finishes.
            invalidate();
        }
    }
}
