/*
 * Passes IM friendship callbacks on to java.util.Observable observers. init registers the single
 * instance as the friendship listener on a login config, and each onAddFriends call forwards the
 * list of added ids to every observer.
 */
package com.jaltavan.quanz.mvp.im.imevents;

import com.tencent.imsdk.TIMFriendshipListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.List;
import java.util.Observable;

/**
 * 联系人关系变化通知 (新增的联系人 id 列表).
 */
public class FriendshipEvent extends Observable implements TIMFriendshipListener {

    private static volatile FriendshipEvent instance;

    private FriendshipEvent() {
    }

    public static FriendshipEvent getInstance() {
        if (instance == null) {
            synchronized (FriendshipEvent.class) {
                if (instance == null) {
                    instance = new FriendshipEvent();
                }
            }
        }
        return instance;
    }

    /**
     * 在登录配置上注册关系链监听, 返回该配置.
     */
    public TIMUserConfig init(TIMUserConfig config) {
        return config.setFriendshipListener(this);
    }

    @Override
    public void onAddFriends(List<String> identifiers) {
        // Observable skips the broadcast unless the changed flag is set first.
        setChanged();
        notifyObservers(identifiers);
    }
}
