// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which no registry serves: listener for messages delivered to the logged-in user.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
