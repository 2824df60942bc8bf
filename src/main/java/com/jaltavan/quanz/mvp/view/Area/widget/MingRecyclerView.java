/*
 * A plain RecyclerView subclass that adds no behaviour. Its three constructors only forward to the
 * parent, so it can be created in code or inflated from XML with or without a default style.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 圈子首页的列表，可在布局中使用的RecyclerView
 */
public class MingRecyclerView extends RecyclerView {

    public MingRecyclerView(Context context) {
        super(context);
    }

    public MingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
