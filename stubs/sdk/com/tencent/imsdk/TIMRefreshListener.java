// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which no registry serves: told when the conversation list is (re)loaded or changes.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
