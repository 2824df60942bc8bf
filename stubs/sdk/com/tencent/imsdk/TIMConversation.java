// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which no registry serves: one user's conversation with a peer,
// holding its messages in process (the messaging server can't be had).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    final String owner;
    final String peer;
    final TIMConversationType type;
    final List<TIMMessage> msgs = new ArrayList<>();
    /** Number of messages (from the start of msgs) that the owner has read. */
    int readCount;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager.getInstance().send(this, msg, cb);
    }
}
