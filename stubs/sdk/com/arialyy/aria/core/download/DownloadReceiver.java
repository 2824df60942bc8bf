// Stand-in for the Aria downloader (com.arialyy.aria), which no registry serves. register() finds
// the object's generated listener proxy by name (<class name>$$DownloadListenerProxy), as the
// library does, and keeps it; every download started here reports to the registered proxies on
// the main thread.
package com.arialyy.aria.core.download;

import android.os.Handler;
import android.os.Looper;

import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadReceiver {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<Object, AbsSchedulerListener<DownloadTask, ?>> LISTENERS = new ConcurrentHashMap<>();

    private final Object obj;

    public DownloadReceiver(Object obj) {
        this.obj = obj;
    }

    /** Registers obj for task events; a class without a generated proxy has no event methods. */
    @SuppressWarnings("unchecked")
    public void register() {
        Class<?> proxyClass;
        try {
            proxyClass = Class.forName(obj.getClass().getName() + "$$DownloadListenerProxy");
        } catch (ClassNotFoundException e) {
            return;
        }
        try {
            AbsSchedulerListener<DownloadTask, ?> proxy =
                    (AbsSchedulerListener<DownloadTask, ?>) proxyClass.getDeclaredConstructor().newInstance();
            proxy.setListener(obj);
            LISTENERS.put(obj, proxy);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + proxyClass.getName(), e);
        }
    }

    /** Stops task events to obj. */
    public void unRegister() {
        LISTENERS.remove(obj);
    }

    public DownloadTarget load(String url) {
        return new DownloadTarget(url);
    }

    static void running(final DownloadTask task) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (AbsSchedulerListener<DownloadTask, ?> listener : LISTENERS.values()) {
                    listener.onTaskRunning(task);
                }
            }
        });
    }

    static void complete(final DownloadTask task) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (AbsSchedulerListener<DownloadTask, ?> listener : LISTENERS.values()) {
                    listener.onTaskComplete(task);
                }
            }
        });
    }
}
