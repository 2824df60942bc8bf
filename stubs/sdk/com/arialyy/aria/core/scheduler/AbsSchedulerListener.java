// Stand-in for the Aria downloader (com.arialyy.aria), which no registry serves: the base of the
// generated <Class>$$DownloadListenerProxy classes, which receive task events and forward them to
// the registered object.
package com.arialyy.aria.core.scheduler;

import com.arialyy.aria.core.inf.AbsNormalEntity;

public abstract class AbsSchedulerListener<TASK, ENTITY extends AbsNormalEntity> {

    public void onTaskRunning(TASK task) {
    }

    public void onTaskComplete(TASK task) {
    }

    public void setListener(Object obj) {
    }
}
