// Stand-in for the Aria downloader (com.arialyy.aria), which no registry serves: one download, as
// the listener methods see it.
package com.arialyy.aria.core.download;

public class DownloadTask {
    private final String url;
    volatile int percent;

    DownloadTask(String url) {
        this.url = url;
    }

    /** The task's key: its URL. */
    public String getKey() {
        return url;
    }

    public String getDownloadUrl() {
        return url;
    }

    public int getPercent() {
        return percent;
    }
}
