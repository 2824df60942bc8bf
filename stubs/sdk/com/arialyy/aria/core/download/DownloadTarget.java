// Stand-in for the Aria downloader (com.arialyy.aria), which no registry serves: one URL to
// download. start() fetches it with OkHttp into the file path, reporting progress (each whole
// percent) and completion to the registered listeners.
package com.arialyy.aria.core.download;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTarget {
    private static final String TAG = "Aria";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private String filePath;

    DownloadTarget(String url) {
        this.url = url;
    }

    public DownloadTarget setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public void start() {
        final DownloadTask task = new DownloadTask(url);
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged and reach no listener, whereas Aria reports a failed
                // task through its fail callback.
                Log.e(TAG, "download failed: " + url, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(filePath);
                File part = new File(filePath + ".part");
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("response code " + response.code());
                    }
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            if (percent != task.percent) {
                                task.percent = percent;
                                DownloadReceiver.running(task);
                            }
                        }
                    }
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot move " + part + " to " + file);
                    }
                    task.percent = 100;
                    DownloadReceiver.complete(task);
                } catch (IOException e) {
                    // The partial file is removed, so a new start() fetches from byte zero; Aria
                    // itself resumes a download where it stopped.
                    part.delete();
                    Log.e(TAG, "download failed: " + url, e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
