// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which no registry serves: user status listener (kicked off, sig expired).
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
