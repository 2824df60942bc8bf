/*
 * Passes Aria's download-running and download-complete events to the running and taskComplete
 * methods of the MusicFragment set through setListener. For each event, if keyMapping holds a set
 * of task keys, only tasks whose key is in that set are passed on; with no set, every task is.
 */
package com.jaltavan.quanz.mvp.dsp.common.activity;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class MusicFragment$$DownloadListenerProxy extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {

  /**
   * Event name, "taskComplete" or "running", to the task keys allowed through; an absent entry
   * means no filter.
   */
  private Map<String, Set<String>> keyMapping = new HashMap();
  private MusicFragment obj;

  @Override public void onTaskComplete(final DownloadTask task) {
    Set<String> keys = keyMapping.get("taskComplete");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        obj.taskComplete(task);
      }
    } else {
      obj.taskComplete(task);
    }
  }

  @Override public void onTaskRunning(final DownloadTask task) {
    Set<String> keys = keyMapping.get("running");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        obj.running(task);
      }
    } else {
      obj.running(task);
    }
  }

  @Override public void setListener(final Object obj) {
    // The cast throws ClassCastException if anything other than a MusicFragment is passed.
    this.obj = (MusicFragment) obj;
  }
}
