package com.jaltavan.quanz.mvp.base;

/**
 * 请求数据基本封装类
 */

public interface BaseView<T> {
    //获取数据设置界面
    void setData(T data);

    //显示加载框
    void showProgress();

    //隐藏加载框
    void dismissProgress();
}
