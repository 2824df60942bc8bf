// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which no registry serves: the listeners installed for a login session.
package com.tencent.imsdk;

public class TIMUserConfig {
    /**
     * Stored but never called in this stub; the SDK tells it of forced logouts and expired sigs.
     */
    TIMUserStatusListener userStatusListener;
    TIMConnListener connectionListener;
    TIMRefreshListener refreshListener;
    TIMFriendshipListener friendshipListener;
    TIMMessageListener messageListener;

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        connectionListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public TIMUserConfig setFriendshipListener(TIMFriendshipListener listener) {
        friendshipListener = listener;
        return this;
    }

    public TIMUserConfig setMessageListener(TIMMessageListener listener) {
        messageListener = listener;
        return this;
    }
}
