// Stand-in for the Tencent UGC SDK (com.tencent.ugc), which no registry serves: constants and the video file info type.
package com.tencent.ugc;

import android.graphics.Bitmap;

public class TXVideoEditConstants {
    public static class TXVideoInfo {
        /** First frame of the video, or null when it can't be read. */
        public Bitmap coverImage;
        /** Duration in milliseconds. */
        public long duration;
    }
}
