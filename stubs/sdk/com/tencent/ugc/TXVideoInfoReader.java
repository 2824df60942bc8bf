// Stand-in for the Tencent UGC SDK (com.tencent.ugc), which no registry serves: reads a video file's duration and
// cover frame with Android's MediaMetadataRetriever.
package com.tencent.ugc;

import android.media.MediaMetadataRetriever;
import android.util.Log;

public class TXVideoInfoReader {
    private static final String TAG = "TXVideoInfoReader";
    private static final TXVideoInfoReader instance = new TXVideoInfoReader();

    public static TXVideoInfoReader getInstance() {
        return instance;
    }

    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String videoPath) {
        TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                info.duration = Long.parseLong(duration);
            }
            info.coverImage = retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            Log.w(TAG, "getVideoFileInfo: cannot read " + videoPath, e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }
}
