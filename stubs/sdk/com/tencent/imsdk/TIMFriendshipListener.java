// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which no registry serves: told when new contacts (peers of new conversations) appear.
package com.tencent.imsdk;

import java.util.List;

public interface TIMFriendshipListener {
    void onAddFriends(List<String> identifiers);
}
