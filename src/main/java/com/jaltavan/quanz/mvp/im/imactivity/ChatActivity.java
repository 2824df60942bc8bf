/*
 * Shows one IM conversation and sends text messages in it. onCreate resolves the conversation from
 * the identify and type extras and subscribes to MessageEvent. requestData loads the latest 50
 * messages, reverses them to oldest first and marks the conversation read. Sent messages, and
 * incoming ones for the same peer, are appended through addMessage, which skips duplicates and
 * scrolls to the end. textOf and timeOf are also used by ConversationFragment to render its rows.
 */
package com.jaltavan.quanz.mvp.im.imactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.im.imevents.MessageEvent;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天界面: 一个会话的消息, 以及发送文字消息.
 */
public class ChatActivity extends BaseActivity implements Observer {
    // 每次加载的消息条数
    private static final int LAST_MESSAGE_NUM = 50;

    // 当前正在聊天的对方 id, 不在聊天界面时为 null
    public static String chattingPeer;

    /**
     * Peer id from the intent, used for the title and to filter incoming messages in update.
     */
    private String identify;
    private TIMConversationType type;
    private TIMConversation conversation;
    /**
     * Kept oldest first in display order. The adapter reads it directly, so each change is
     * followed by notifyDataSetChanged.
     */
    private final List<TIMMessage> messageList = new ArrayList<>();
    private MessageAdapter adapter;
    private ListView listView;
    private EditText input;

    /**
     * type travels as a Serializable extra and is read back in onCreate with getSerializableExtra.
     */
    public static void navToChat(Context context, String identify, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        identify = getIntent().getStringExtra("identify");
        type = (TIMConversationType) getIntent().getSerializableExtra("type");
        conversation = TIMManager.getInstance().getConversation(type, identify);
        setContentView(R.layout.im_activity_chat);
        // Removed in onDestroy; until then, each MessageEvent notification reaches update.
        MessageEvent.getInstance().addObserver(this);
    }

    @Override
    public void initView() {
        TextView back = (TextView) findViewById(R.id.im_chat_back);
        TextView title = (TextView) findViewById(R.id.im_chat_title);
        listView = (ListView) findViewById(R.id.im_chat_list);
        input = (EditText) findViewById(R.id.im_chat_input);
        Button send = (Button) findViewById(R.id.im_chat_send);

        title.setText(identify);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinish();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
    }

    @Override
    public void requestData() {
        // Loads up to LAST_MESSAGE_NUM messages; on failure only a toast is shown and the list
        // keeps its current contents.
        new TIMConversationExt(conversation).getMessage(LAST_MESSAGE_NUM, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(ChatActivity.this, getString(R.string.im_chat_load_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                // 返回的是由新到旧
                messageList.clear();
                // Clearing first makes a reload replace the list rather than append duplicates.
                messageList.addAll(msgs);
                // Reversing puts the newest message at the end, where setSelection scrolls.
                Collections.reverse(messageList);
                adapter.notifyDataSetChanged();
                listView.setSelection(messageList.size() - 1);
                // The conversation is marked read only after a successful load.
                readMessages();
            }
        });
    }

    private void sendText() {
        // Trimmed text that is empty sends nothing; otherwise one TIMTextElem carries the trimmed
        // text.
        String text = input.getText().toString().trim();
        if (text.equals("")) {
            return;
        }
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(ChatActivity.this, getString(R.string.im_chat_send_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                // The input is cleared only after a successful send, so the text stays in place
                // when sending fails.
                input.setText("");
                addMessage(sent);
            }
        });
    }

    private void addMessage(TIMMessage msg) {
        // Duplicates, judged by contains and so by TIMMessage equality, are ignored, so one
        // message delivered twice adds only one row.
        if (!messageList.contains(msg)) {
            messageList.add(msg);
            adapter.notifyDataSetChanged();
            listView.setSelection(messageList.size() - 1);
        }
    }

    private void readMessages() {
        new TIMConversationExt(conversation).setReadMessage(null, null);
    }

    /**
     * 收到新消息: 属于本会话的显示出来并标为已读.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof TIMMessage) {
            TIMMessage msg = (TIMMessage) data;
            // Only messages whose conversation peer equals identify are shown; the conversation
            // type is not compared.
            if (msg.getConversation().getPeer().equals(identify)) {
                addMessage(msg);
                readMessages();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set while this screen is in the foreground and cleared in onPause, so it names a peer
        // only while the chat is visible.
        chattingPeer = identify;
    }

    @Override
    protected void onPause() {
        super.onPause();
        chattingPeer = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageEvent.getInstance().deleteObserver(this);
    }

    static String textOf(TIMMessage msg) {
        StringBuilder sb = new StringBuilder();
        // Only text elements contribute, so a message without text yields an empty string.
        for (int i = 0; i < msg.getElementCount(); i++) {
            if (msg.getElement(i) instanceof TIMTextElem) {
                sb.append(((TIMTextElem) msg.getElement(i)).getText());
            }
        }
        return sb.toString();
    }

    static String timeOf(TIMMessage msg) {
        // timestamp is in seconds, so it is multiplied by 1000 for Date and shown as month-day
        // hour:minute.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(msg.timestamp() * 1000));
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messageList.size();
        }

        @Override
        public Object getItem(int position) {
            return messageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.im_item_chat_message, parent, false);
            }
            TIMMessage msg = messageList.get(position);
            TextView time = (TextView) convertView.findViewById(R.id.im_msg_time);
            TextView left = (TextView) convertView.findViewById(R.id.im_msg_left);
            TextView right = (TextView) convertView.findViewById(R.id.im_msg_right);
            time.setText(timeOf(msg));
            // 自己发的在右边, 对方的在左边
            TextView shown = msg.isSelf() ? right : left;
            TextView hidden = msg.isSelf() ? left : right;
            shown.setVisibility(View.VISIBLE);
            shown.setText(textOf(msg));
            hidden.setVisibility(View.GONE);
            return convertView;
        }
    }
}
