/*
 * Contract for a data source that loads using AppRequestParams.
 */
package com.jaltavan.quanz.mvp.base;

import com.jaltavan.quanz.mvp.system.third.net.AppRequestParams;

/**
 * 获取数据基本封装类
 */

public interface BaseModel {
    void loadData(AppRequestParams params);
}
