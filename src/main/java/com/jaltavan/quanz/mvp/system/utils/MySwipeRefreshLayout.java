/*
 * SwipeRefreshLayout that refuses nested scrolling from child views while a refresh is running,
 * leaving scrolling and clicks to the inner list.
 */
package com.jaltavan.quanz.mvp.system.utils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * 解决SwipeRefreshLayout嵌套RecyclerView时无法同时操作（滑动和点击）两个view的问题
 */

public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * While refreshing, returning false keeps the layout out of the child's nested scroll.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        //正在刷新时不接收嵌套滑动
        return !isRefreshing() && super.onStartNestedScroll(child, target, axes);
    }
}
