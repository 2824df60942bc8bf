package com.jaltavan.quanz.lisenter;

/**
 * Success data arrives as a plain Object, so implementations must cast it themselves.
 */
public interface IDataRequestListener {
    /**
     * 数据请求成功时回调该方法进行View的初始化
     * @param data 请求成功的数据
     */
    void loadSuccess(Object data);

}
