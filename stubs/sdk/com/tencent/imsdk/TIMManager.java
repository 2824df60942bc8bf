// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which no registry serves: the IM client and, in its place, a
// small in-process messaging server. Login with id and sig, conversations kept per user, messages sent and delivered
// in process, read marks. Callbacks arrive on the main thread, as the SDK's do.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    /** Error codes reported to callbacks. */
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_USER_SIG_INVALID = 70001;

    private static final TIMManager instance = new TIMManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    /** Every user's conversations, by owner then peer: the server side. */
    private final Map<String, Map<String, TIMConversation>> store = new HashMap<>();
    private Context context;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private String loginUser;

    public static TIMManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    /**
     * Any non-empty userSig is accepted here; the SDK has the server verify the sig and fails the
     * login when it is invalid.
     */
    public void login(String identifier, String userSig, final TIMCallBack cb) {
        final TIMUserConfig config;
        synchronized (this) {
            if (context == null) {
                fail(cb, ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
                return;
            }
            if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
                fail(cb, ERR_USER_SIG_INVALID, "identifier or userSig empty");
                return;
            }
            loginUser = identifier;
            config = userConfig;
        }
        final List<TIMConversation> convs = getConversationList();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (config.connectionListener != null) {
                    config.connectionListener.onConnected();
                }
                if (cb != null) {
                    cb.onSuccess();
                }
                if (config.refreshListener != null) {
                    config.refreshListener.onRefresh();
                    config.refreshListener.onRefreshConversation(convs);
                }
            }
        });
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversationOf(loginUser, type, peer);
    }

    /** The logged-in user's conversations that hold messages, newest first. */
    public synchronized List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        Map<String, TIMConversation> mine = loginUser == null ? null : store.get(loginUser);
        if (mine != null) {
            for (TIMConversation c : mine.values()) {
                if (!c.msgs.isEmpty()) {
                    list.add(c);
                }
            }
        }
        Collections.sort(list, new Comparator<TIMConversation>() {
            @Override
            public int compare(TIMConversation a, TIMConversation b) {
                long ta = a.msgs.get(a.msgs.size() - 1).timestamp;
                long tb = b.msgs.get(b.msgs.size() - 1).timestamp;
                return ta < tb ? 1 : (ta == tb ? 0 : -1);
            }
        });
        return list;
    }

    private TIMConversation conversationOf(String owner, TIMConversationType type, String peer) {
        Map<String, TIMConversation> convs = store.get(owner);
        if (convs == null) {
            convs = new LinkedHashMap<>();
            store.put(owner, convs);
        }
        TIMConversation c = convs.get(peer);
        if (c == null) {
            c = new TIMConversation(owner, type, peer);
            convs.put(peer, c);
        }
        return c;
    }

    /** Sends msg from the logged-in user: stored in the sender's conversation and delivered to the peer's. */
    void send(TIMConversation conv, final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final TIMUserConfig config;
        final TIMConversation peerConv;
        final TIMMessage delivered;
        final boolean newPeer;
        synchronized (this) {
            if (loginUser == null || !loginUser.equals(conv.owner)) {
                failValue(cb, ERR_NOT_LOGGED_IN, "not logged in as the conversation's owner");
                return;
            }
            if (msg == null || msg.getElementCount() == 0 || conv.peer == null || conv.peer.isEmpty()) {
                failValue(cb, ERR_INVALID_PARAMETERS, "empty message or peer");
                return;
            }
            msg.sender = loginUser;
            msg.timestamp = System.currentTimeMillis() / 1000;
            msg.conversation = conv;
            newPeer = conv.msgs.isEmpty();
            conv.msgs.add(msg);
            conv.readCount = conv.msgs.size();
            if (conv.peer.equals(conv.owner)) {
                peerConv = conv;
                delivered = msg;
            } else {
                // Delivery to another user only appends a copy to that user's stored conversation,
                // so they see it only after logging in within this process; the SDK pushes it to
                // the peer's device at once.
                peerConv = conversationOf(conv.peer, conv.type, conv.owner);
                delivered = msg.copyFor(peerConv);
                peerConv.msgs.add(delivered);
            }
            config = userConfig;
        }
        final boolean toMe = peerConv.owner.equals(conv.owner);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess(msg);
                }
                // This fires on the first message in a conversation, whereas the SDK calls
                // onAddFriends only when its friend list gains someone.
                if (newPeer && config.friendshipListener != null) {
                    config.friendshipListener.onAddFriends(Collections.singletonList(msg.conversation.peer));
                }
                // onNewMessages fires only for a message sent to one's own id, because no other
                // user is logged in within this process to receive it.
                if (toMe && config.messageListener != null) {
                    config.messageListener.onNewMessages(Collections.singletonList(delivered));
                }
                if (config.refreshListener != null) {
                    config.refreshListener.onRefreshConversation(Collections.singletonList(msg.conversation));
                }
            }
        });
    }

    /** Used by TIMConversationExt: marks read up to msg (all when null). */
    public void markRead(TIMConversation conv, TIMMessage msg, final TIMCallBack cb) {
        synchronized (this) {
            if (conv == null) {
                fail(cb, ERR_INVALID_PARAMETERS, "no conversation");
                return;
            }
            int upTo = msg == null ? conv.msgs.size() : conv.msgs.indexOf(msg) + 1;
            if (upTo == 0) {
                fail(cb, ERR_INVALID_PARAMETERS, "message not in this conversation");
                return;
            }
            conv.readCount = Math.max(conv.readCount, upTo);
        }
        if (cb != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess();
                }
            });
        }
    }

    /** Used by TIMConversationExt. */
    public synchronized long unreadCount(TIMConversation conv) {
        if (conv == null) {
            return 0;
        }
        long n = 0;
        for (int i = conv.readCount; i < conv.msgs.size(); i++) {
            if (!conv.owner.equals(conv.msgs.get(i).sender)) {
                n++;
            }
        }
        return n;
    }

    /** Used by TIMConversationExt: up to count messages before last (the newest when null), newest first. */
    public synchronized List<TIMMessage> history(TIMConversation conv, int count, TIMMessage last) {
        List<TIMMessage> out = new ArrayList<>();
        if (conv == null) {
            return out;
        }
        int end = last == null ? conv.msgs.size() : conv.msgs.indexOf(last);
        for (int i = end - 1; i >= 0 && out.size() < count; i--) {
            out.add(conv.msgs.get(i));
        }
        return out;
    }

    /** Used by TIMConversationExt. */
    public void getMessages(TIMConversation conv, int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> cb) {
        if (conv == null) {
            failValue(cb, ERR_INVALID_PARAMETERS, "no conversation");
            return;
        }
        final List<TIMMessage> out = history(conv, count, last);
        main.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(out);
            }
        });
    }

    private void fail(final TIMCallBack cb, final int code, final String desc) {
        if (cb == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                cb.onError(code, desc);
            }
        });
    }

    private <T> void failValue(final TIMValueCallBack<T> cb, final int code, final String desc) {
        if (cb == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                cb.onError(code, desc);
            }
        });
    }
}
