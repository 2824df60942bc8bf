/*
 * Passes new IM messages on to Observable observers. init registers the single instance as the
 * message listener on a login config, and onNewMessages broadcasts each message of a batch on its
 * own, so observers receive one TIMMessage per update.
 */
package com.jaltavan.quanz.mvp.im.imevents;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.List;
import java.util.Observable;

/**
 * 新消息通知, 观察者收到每一条新消息 (TIMMessage).
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    private static volatile MessageEvent instance;

    private MessageEvent() {
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    /**
     * 在登录配置上注册消息监听, 返回该配置.
     */
    public TIMUserConfig init(TIMUserConfig config) {
        return config.setMessageListener(this);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage item : list) {
            // The flag is set on every pass because notifyObservers clears it after each
            // broadcast.
            setChanged();
            notifyObservers(item);
        }
        return false;
    }
}
