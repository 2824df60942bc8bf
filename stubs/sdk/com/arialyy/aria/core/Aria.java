// Stand-in for the Aria downloader (com.arialyy.aria), which no registry serves: the entry point.
package com.arialyy.aria.core;

import com.arialyy.aria.core.download.DownloadReceiver;

public class Aria {

    private Aria() {
    }

    /** The download side for obj: obj registers for task events, or starts downloads. */
    public static DownloadReceiver download(Object obj) {
        return new DownloadReceiver(obj);
    }
}
