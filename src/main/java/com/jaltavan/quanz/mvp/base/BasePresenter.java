/*
 * Contract for a presenter method taking AppRequestParams to load data.
 */
package com.jaltavan.quanz.mvp.base;

import com.jaltavan.quanz.mvp.system.third.net.AppRequestParams;

/**
 * 基本Presenter
 */

public interface BasePresenter {

    void loadModelData(AppRequestParams params);
}
