// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which no registry serves: callback of an IM operation that yields a value.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
