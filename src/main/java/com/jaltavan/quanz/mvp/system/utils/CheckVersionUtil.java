/*
 * Checks whether the server offers a newer build and, if so, downloads and installs it.
 * checkVersion compares the server's version code with the installed one and shows the update
 * dialog when the server's is newer. loadNewVersionProgress is a separate entry point. It runs
 * downloadApk on a worker thread while a horizontal progress dialog counts kilobytes, then posts
 * installApk to the UI thread to hand the file to the system installer.
 */
package com.jaltavan.quanz.mvp.system.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.jaltavan.quanz.mvp.bean.user.CheckVersionInfo;
import com.jaltavan.quanz.mvp.system.third.net.OkHttpClientInstance;
import com.jaltavan.quanz.mvp.view.Area.VersionUpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本检查和新版本下载安装
 */
public class CheckVersionUtil {
    private static final String TAG = "CheckVersionUtil";

    /**
     * 服务器版本号大于本机版本号时显示更新对话框; 从"关于"页检查 (flag 0) 且已是最新时提示。
     */
    public static void checkVersion(CheckVersionInfo.BodyBean bodyBean, String path, int versionCode,
                                    Activity activity, int flag) throws PackageManager.NameNotFoundException {
        // Reads versionCode of the running package; getPackageInfo may throw
        // NameNotFoundException, which this method passes up to the caller.
        int localVersionCode = activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), 0).versionCode;
        Log.i(TAG, "checkVersion: server=" + versionCode + ", local=" + localVersionCode + ", path=" + path);
        // The check is strictly greater, so equal codes count as up to date: server 12 and local
        // 12 show no dialog, then flag 0 shows the toast and any other flag shows nothing. path is
        // only logged.
        if (versionCode > localVersionCode) {
            new VersionUpdateDialog(activity, bodyBean).show();
        } else if (flag == 0) {
            BToast.showToast(activity, "已是最新版本");
        }
    }

    /**
     * 下载新版本安装包并显示进度, 完成后打开安装界面
     */
    public static void loadNewVersionProgress(final Activity activity, final String url) {
        final ProgressDialog pd = new ProgressDialog(activity);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        // The dialog cannot be cancelled, so it stays until the worker thread dismisses it on
        // success or failure.
        pd.setCancelable(false);
        pd.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Network and file I/O stay off the UI thread because execute() in downloadApk
                    // blocks until the response arrives.
                    final File file = downloadApk(url, pd);
                    pd.dismiss();
                    // Starting the installer activity is posted back to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            installApk(activity, file);
                        }
                    });
                } catch (IOException e) {
                    Log.e(TAG, "loadNewVersionProgress: " + url, e);
                    pd.dismiss();
                    BToast.showToast(activity, "下载新版本失败");
                }
            }
        }).start();
    }

    private static File downloadApk(String url, ProgressDialog pd) throws IOException {
        Request request = new Request.Builder().url(url).build();
        Response response = OkHttpClientInstance.getOkhttpClient().newCall(request).execute();
        // A response outside the success range is closed and turned into an IOException carrying
        // the status code, which the caller's catch handles.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code());
        }
        // contentLength() is -1 when the server sends no length, and the max then becomes 0.
        // Example: 5,242,880 bytes gives a max of 5120.
        long total = response.body().contentLength();
        // Progress is counted in KiB so that large files fit the int range the dialog uses.
        pd.setMax((int) (total > 0 ? total / 1024 : 0));
        File dir = pd.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The file name is fixed, so each download overwrites the previous update.apk in the app's
        // external downloads folder.
        File file = new File(dir, "update.apk");
        InputStream is = response.body().byteStream();
        OutputStream os;
        try {
            // If opening the file fails, the response is closed before rethrowing, because the
            // finally block below does not cover this step.
            os = new FileOutputStream(file);
        } catch (IOException e) {
            response.close();
            throw e;
        }
        try {
            byte[] buf = new byte[8192];
            long sum = 0;
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
                sum += len;
                // sum/1024 matches the KiB scale of the max; after 3,000,000 bytes the progress is
                // 2929.
                pd.setProgress((int) (sum / 1024));
            }
        } finally {
            // Both streams are closed even when a read or write throws; closing the body stream
            // also releases the response.
            os.close();
            is.close();
        }
        return file;
    }

    private static void installApk(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer open in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
