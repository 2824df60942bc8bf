// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which no registry serves: connection state listener.
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
