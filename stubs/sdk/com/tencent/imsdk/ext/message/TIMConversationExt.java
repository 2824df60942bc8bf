// Stand-in for the Tencent IM SDK (com.tencent.imsdk.ext.message), which no registry serves: message history, unread
// count and read marks of a conversation, kept in process.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** Marks read every message up to and including msg; all of them when msg is null. */
    public void setReadMessage(TIMMessage msg, TIMCallBack cb) {
        TIMManager.getInstance().markRead(conversation, msg, cb);
    }

    public long getUnreadMessageNum() {
        return TIMManager.getInstance().unreadCount(conversation);
    }

    /** The newest message, or null when there is none. */
    public TIMMessage getLastMsg() {
        List<TIMMessage> last = TIMManager.getInstance().history(conversation, 1, null);
        return last.isEmpty() ? null : last.get(0);
    }

    /** Up to count messages older than lastMsg (the newest ones when it is null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        TIMManager.getInstance().getMessages(conversation, count, lastMsg, cb);
    }
}
