// Stand-in for the Aria downloader (com.arialyy), which no registry serves: the annotations that
// mark a class's download event methods. The committed <Class>$$DownloadListenerProxy files
// forward to those methods; the annotations only document them at run time.
package com.arialyy.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public @interface Download {

    @Retention(RetentionPolicy.CLASS)
    @Target(ElementType.METHOD)
    @interface onTaskRunning {
    }

    @Retention(RetentionPolicy.CLASS)
    @Target(ElementType.METHOD)
    @interface onTaskComplete {
    }
}
