/*
 * Base for RecyclerView adapters whose subclasses read the protected datas and itemListener fields
 * directly.
 */
package com.jaltavan.quanz.mvp.base;

import android.support.v7.widget.RecyclerView;

import com.jaltavan.quanz.lisenter.RecycleViewItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类: 持有数据列表 (setDatas 保存调用方的列表本身, 不复制) 和条目点击监听。
 */
public abstract class BaseRecycleViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so a subclass counting datas.size() works before setDatas is called;
     * setDatas(null) leaves it null.
     */
    protected List<T> datas = new ArrayList<>();
    /**
     * Null until setItemListener is called, so subclasses check it before each call.
     */
    protected RecycleViewItemListener itemListener;

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    public void setItemListener(RecycleViewItemListener itemListener) {
        this.itemListener = itemListener;
    }
}
