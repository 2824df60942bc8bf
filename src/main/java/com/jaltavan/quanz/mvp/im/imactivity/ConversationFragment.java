/*
 * Builds the messages tab: three shortcut entries with unread badges read from cached preferences,
 * a system-messages entry, and the list of IM conversations. refresh reloads the badges and
 * conversations, toggles the empty view, sums unread counts and reports the total to HomeActivity.
 * It runs on resume, when the fragment is shown again, and whenever RefreshEvent or MessageEvent
 * notifies this observer. Both subscriptions are made in onCreateView and removed in
 * onDestroyView. Clicking a conversation opens ChatActivity for its peer and type.
 */
package com.jaltavan.quanz.mvp.im.imactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.im.imevents.MessageEvent;
import com.jaltavan.quanz.mvp.im.imevents.RefreshEvent;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;
import com.jaltavan.quanz.mvp.view.Area.NewMembersActivity;
import com.jaltavan.quanz.mvp.view.Area.XtxxActivity;
import com.jaltavan.quanz.mvp.view.Area.ZanMeActivity;
import com.jaltavan.quanz.mvp.view.Area.widget.YwxgActivity;
import com.jaltavan.quanz.mvp.view.home.HomeActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 首页的消息页: 与我相关、赞、新成员、系统消息四个入口 (带未读标记), 以及 IM 会话列表.
 */
public class ConversationFragment extends Fragment implements Observer {

    /**
     * Snapshot of the SDK's conversation list, refilled on each refresh; the adapter and the click
     * handler read it by position.
     */
    private final List<TIMConversation> conversationList = new ArrayList<>();
    private ConversationAdapter adapter;
    private TextView ywxgNum, zanNum, newMembersNum, emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_fragment_conversation, container, false);
        ywxgNum = (TextView) view.findViewById(R.id.im_conv_ywxg_num);
        zanNum = (TextView) view.findViewById(R.id.im_conv_zan_num);
        newMembersNum = (TextView) view.findViewById(R.id.im_conv_newmembers_num);
        emptyView = (TextView) view.findViewById(R.id.im_conv_empty);
        ListView listView = (ListView) view.findViewById(R.id.im_conv_list);

        // 与我相关 / 赞 / 新成员: 从服务器加载 (intenttype 2), 并清除该项的未读标记
        view.findViewById(R.id.im_conv_ywxg).setOnClickListener(new EntryClick("ywxgunread", YwxgActivity.class));
        view.findViewById(R.id.im_conv_zan).setOnClickListener(new EntryClick("fameunread", ZanMeActivity.class));
        view.findViewById(R.id.im_conv_newmembers).setOnClickListener(new EntryClick("xzcyunread", NewMembersActivity.class));
        // System messages open directly, without clearing a badge or setting intenttype.
        view.findViewById(R.id.im_conv_xtxx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), XtxxActivity.class));
            }
        });

        adapter = new ConversationAdapter(inflater);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes the same list the adapter shows, so the clicked row maps to its
                // own conversation.
                TIMConversation conversation = conversationList.get(position);
                ChatActivity.navToChat(getActivity(), conversation.getPeer(), conversation.getType());
            }
        });

        // Registered here and removed in onDestroyView, so notifications arrive only while the
        // view exists.
        RefreshEvent.getInstance().addObserver(this);
        MessageEvent.getInstance().addObserver(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes when the fragment is shown again, since a hide and show switch does not call
        // onResume.
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RefreshEvent.getInstance().deleteObserver(this);
        MessageEvent.getInstance().deleteObserver(this);
    }

    /**
     * 会话有变化或有新消息时刷新.
     */
    @Override
    public void update(Observable observable, Object data) {
        // isAdded skips notifications that arrive while the fragment is not attached, when
        // getActivity may be null.
        if (isAdded()) {
            refresh();
        }
    }

    private void refresh() {
        showBadge(ywxgNum, "ywxgunread");
        showBadge(zanNum, "fameunread");
        showBadge(newMembersNum, "xzcyunread");

        // Clearing and refilling keeps the same list instance that the adapter and the click
        // listener read.
        conversationList.clear();
        conversationList.addAll(TIMManager.getInstance().getConversationList());
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(conversationList.isEmpty() ? View.VISIBLE : View.GONE);

        // Unread counts are summed as a long over all conversations and cast to int for
        // HomeActivity; for example, conversations with 3 and 2 unread report 5, with 2 as the
        // first argument.
        long unread = 0;
        for (TIMConversation conversation : conversationList) {
            unread += new TIMConversationExt(conversation).getUnreadMessageNum();
        }
        // The total is reported only when the host is HomeActivity; any other host gets no update.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).refreshNewmessage(2, (int) unread);
        }
    }

    private void showBadge(TextView badge, String key) {
        String value = PreferenceUtil.getInstance().getCacheSp(key);
        badge.setText(value);
        // The badge is hidden when the cached value is empty or "0" and shows the value otherwise;
        // for example, "3" shows 3.
        badge.setVisibility(value.equals("") || value.equals("0") ? View.GONE : View.VISIBLE);
    }

    private class EntryClick implements View.OnClickListener {
        private final String unreadKey;
        private final Class<?> target;

        EntryClick(String unreadKey, Class<?> target) {
            this.unreadKey = unreadKey;
            this.target = target;
        }

        @Override
        public void onClick(View v) {
            // Clearing the key before navigating hides this badge on the next refresh.
            PreferenceUtil.getInstance().setCacheSp(unreadKey, "");
            // Each of these three entries sets LiveApp.intenttype to 2 before starting its screen.
            LiveApp.intenttype = 2;
            startActivity(new Intent(getActivity(), target));
        }
    }

    private class ConversationAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        ConversationAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return conversationList.size();
        }

        @Override
        public Object getItem(int position) {
            return conversationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.im_item_conversation, parent, false);
            }
            TIMConversation conversation = conversationList.get(position);
            // Each bind asks the SDK for this conversation's last message and unread count; with
            // no last message, the text and time are blank.
            TIMConversationExt ext = new TIMConversationExt(conversation);
            TIMMessage last = ext.getLastMsg();
            long unread = ext.getUnreadMessageNum();
            ((TextView) convertView.findViewById(R.id.im_conv_item_name)).setText(conversation.getPeer());
            ((TextView) convertView.findViewById(R.id.im_conv_item_msg)).setText(last == null ? "" : ChatActivity.textOf(last));
            ((TextView) convertView.findViewById(R.id.im_conv_item_time)).setText(last == null ? "" : ChatActivity.timeOf(last));
            TextView unreadView = (TextView) convertView.findViewById(R.id.im_conv_item_unread);
            unreadView.setText(String.valueOf(unread));
            // The unread badge is shown only for a positive count.
            unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
