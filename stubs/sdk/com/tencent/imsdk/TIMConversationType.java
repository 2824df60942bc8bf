// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which no registry serves: kind of a conversation.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C
}
