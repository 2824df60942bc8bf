// Stand-in for the Aria downloader (com.arialyy.aria), which no registry serves. register() finds
// the object's generated listener proxy by name (<class name>$$DownloadListenerProxy), as the
// library does, and keeps it; every download started here reports to the registered proxies on
// the main thread.
package com.arialyy.aria.core.download;

import android.os.Handler;
import android.os.Looper;

import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadReceiver {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<AbsSchedulerListener<DownloadTask, ?>> LISTENERS = new CopyOnWriteArrayList<>();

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
            LISTENERS.add(proxy);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + proxyClass.getName(), e);
        }
    }

    public DownloadTarget load(String url) {
        return new DownloadTarget(url);
    }

    static void running(final DownloadTask task) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (AbsSchedulerListener<DownloadTask, ?> listener : LISTENERS) {
                    listener.onTaskRunning(task);
                }
            }
        });
    }

    static void complete(final DownloadTask task) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (AbsSchedulerListener<DownloadTask, ?> listener : LISTENERS) {
                    listener.onTaskComplete(task);
                }
            }
        });
    }
}
