/*
 * Turns an OkHttp response into an AppOKHttpRequestResult holding the body text and headers,
 * leaving returndata unset. Reading the body consumes it, so it is read only once, here.
 */
package com.jaltavan.quanz.mvp.system.third.net;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class AppOKHttpResultCallback extends Callback<AppOKHttpRequestResult> {

    @Override
    public AppOKHttpRequestResult parseNetworkResponse(Response response, int id) throws Exception {
        AppOKHttpRequestResult result = new AppOKHttpRequestResult();
        result.responseStr = response.body().string();
        result.headers = response.headers();
        return result;
    }
}
