/*
 * Shows a system notification for incoming IM messages. The single instance subscribes itself to
 * MessageEvent when the class is first loaded, so getInstance must be called once to start
 * listening. update drops messages sent by the user and messages from the conversation open in
 * ChatActivity. The rest go to pushNotify, which builds the text and an intent that opens that
 * conversation.
 */
package com.jaltavan.quanz.mvp.im.imutils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jaltavan.quanz.mvp.im.imactivity.ChatActivity;
import com.jaltavan.quanz.mvp.im.imevents.MessageEvent;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.Observable;
import java.util.Observer;

/**
 * 新消息的通知栏提醒 (正在聊天的会话除外), 点击打开该会话.
 */
public class PushUtil implements Observer {
    private static final String CHANNEL_ID = "im_message";
    private static final int PUSH_ID = 1;

    private static PushUtil instance = new PushUtil();

    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }

    public static PushUtil getInstance() {
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent && data instanceof TIMMessage) {
            TIMMessage msg = (TIMMessage) data;
            // equals is called on the peer, so a null chattingPeer never matches; with no chat
            // open, every incoming message from others is notified.
            if (msg.isSelf() || msg.getConversation().getPeer().equals(ChatActivity.chattingPeer)) {
                return;
            }
            pushNotify(msg);
        }
    }

    private void pushNotify(TIMMessage msg) {
        Context context = LiveApp.getContext();
        String text = "";
        // Only text elements contribute, joined in order. A message holding only images or other
        // elements gets an empty content text.
        for (int i = 0; i < msg.getElementCount(); i++) {
            if (msg.getElement(i) instanceof TIMTextElem) {
                text += ((TIMTextElem) msg.getElement(i)).getText();
            }
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0. Creating a channel whose id already
        // exists is allowed, so this runs on every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", msg.getConversation().getPeer());
        intent.putExtra("type", msg.getConversation().getType());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.getSender())
                .setContentText(text)
                .setContentIntent(pending)
                .setAutoCancel(true);
        // The fixed id 1 makes each new notification replace the previous one rather than stack
        // beside it.
        manager.notify(PUSH_ID, builder.build());
    }
}
