// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which no registry serves: result callback of an IM operation.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
