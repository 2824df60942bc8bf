/*
 * Passes IM refresh callbacks on to Observable observers through a single lazily created instance,
 * which init registers on a login config. onRefresh notifies with no argument, so observers
 * receive null. onRefreshConversation passes the list of changed conversations. Observers tell the
 * two cases apart by the data value.
 */
package com.jaltavan.quanz.mvp.im.imevents;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.List;
import java.util.Observable;

/**
 * 会话列表刷新通知 (登录后加载会话, 会话有新消息).
 */
public class RefreshEvent extends Observable implements TIMRefreshListener {

    private static volatile RefreshEvent instance;

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        if (instance == null) {
            synchronized (RefreshEvent.class) {
                if (instance == null) {
                    instance = new RefreshEvent();
                }
            }
        }
        return instance;
    }

    /**
     * 在登录配置上注册刷新监听, 返回该配置.
     */
    public TIMUserConfig init(TIMUserConfig config) {
        return config.setRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        setChanged();
        notifyObservers();
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        setChanged();
        notifyObservers(conversations);
    }
}
