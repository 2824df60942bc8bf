/*
 * Uploads a recorded video and its cover as two sequential multipart POSTs on a background thread,
 * then reports one result to the listener on the main thread. publishVideo validates the parameter
 * and starts the thread. upload sends the video and then the cover through uploadFile, and builds
 * the result from the two response bodies. ProgressBody wraps each file body and counts the bytes
 * written, offset by the bytes already sent, so progress runs across both files against one
 * combined total. Any exception in either request turns the whole result into ERR_UPLOAD.
 */
package com.jaltavan.quanz.mvp.dsp.videoupload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaltavan.quanz.mvp.system.third.net.OkHttpClientInstance;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 短视频上传: 把视频文件和封面图依次上传到上传服务 (multipart, 文件在 "video" 字段, 签名在 "signature" 字段),
 * 服务器返回 {resultCode, errorMsg, body: {src, allSrc}}; allSrc 是文件的访问地址, 视频的 src 作为 videoId.
 * 进度和结果在主线程回调.
 */
public class TXUGCPublish {
    /**
     * Both the video and the cover are posted to this one endpoint.
     */
    private static final String UPLOAD_URL = "http://sys.circle-app.example//api/Upload/UploadVideo";

    // 参数错误, 上传未开始
    public static final int ERR_PARAM = 1001;
    // 上传失败 (网络或服务器)
    public static final int ERR_UPLOAD = 1002;

    /**
     * Every listener call is posted through this handler, so callbacks run on the main thread even
     * though uploading and body writing happen on other threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read when each posted callback runs, so setting or clearing it mid-upload affects only later
     * callbacks.
     */
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;

    public TXUGCPublish(Context context) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /**
     * 开始上传, 返回 0 表示已开始, 否则为错误码 (参数不全或文件不存在).
     */
    public int publishVideo(final TXUGCPublishTypeDef.TXPublishParam param) {
        // Checks run left to right, so a null param or path is rejected before a File is built
        // from it, and both paths must name existing regular files. For example, an empty
        // signature returns ERR_PARAM and no thread starts.
        if (param == null || param.signature == null || param.signature.equals("")
                || param.videoPath == null || !new File(param.videoPath).isFile()
                || param.coverPath == null || !new File(param.coverPath).isFile()) {
            return ERR_PARAM;
        }
        // Each call starts its own thread, and 0 is returned once it is started, before any bytes
        // are sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(param);
            }
        }).start();
        return 0;
    }

    private void upload(TXUGCPublishTypeDef.TXPublishParam param) {
        File video = new File(param.videoPath);
        File cover = new File(param.coverPath);
        // The combined size is the progress denominator for both requests. For example, a 900-byte
        // video and a 100-byte cover give a total of 1000; the video reports 0 to 900 and the
        // cover 900 to 1000.
        final long total = video.length() + cover.length();
        TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        try {
            JSONObject videoBody = uploadFile(param.signature, video, "video/mp4", 0, total);
            // The cover is sent only after the video request returned a parsed body; the video's
            // length is its progress offset.
            JSONObject coverBody = uploadFile(param.signature, cover, "image/jpeg", video.length(), total);
            result.retCode = 0;
            result.descMsg = "publish success";
            // videoId comes from the video body's src, and both URLs come from allSrc. getString
            // throws when a key is missing, which also yields ERR_UPLOAD.
            result.videoId = videoBody.getString("src");
            result.videoURL = videoBody.getString("allSrc");
            result.coverURL = coverBody.getString("allSrc");
        } catch (Exception e) {
            result.retCode = ERR_UPLOAD;
            result.descMsg = e.toString();
        }
        // Final copy so the anonymous Runnable can capture the result.
        final TXUGCPublishTypeDef.TXPublishResult done = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPublishComplete(done);
                }
            }
        });
    }

    /**
     * 上传一个文件, 返回服务器的 body; done 是此前已上传的字节数.
     */
    private JSONObject uploadFile(String signature, File file, String type, final long done, final long total)
            throws Exception {
        // The file part is wrapped so its progress counts from done; the signature travels beside
        // it as a plain form field.
        RequestBody fileBody = new ProgressBody(RequestBody.create(MediaType.parse(type), file), done, total);
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("signature", signature)
                .addFormDataPart("video", file.getName(), fileBody)
                .build();
        Request request = new Request.Builder().url(UPLOAD_URL).post(body).build();
        // execute blocks the upload thread until the response arrives; the client is the shared
        // one from OkHttpClientInstance.
        Response response = OkHttpClientInstance.getOkhttpClient().newCall(request).execute();
        try {
            JSONObject js = new JSONObject(response.body().string());
            // Any resultCode other than 1 is thrown as a refusal. The message carries errorMsg, or
            // an empty string when that key is absent.
            if (js.getInt("resultCode") != 1) {
                throw new IOException("upload refused: " + js.optString("errorMsg"));
            }
            // body 可能是对象, 也可能是 JSON 字符串
            Object b = js.get("body");
            // A string body is parsed again, so both forms come back as a JSONObject; a string
            // that is not a JSON object throws JSONException.
            return b instanceof JSONObject ? (JSONObject) b : new JSONObject(b.toString());
        } finally {
            // The response is closed whether parsing succeeds or throws.
            response.close();
        }
    }

    /**
     * 写出请求体时报告进度.
     */
    private class ProgressBody extends RequestBody {
        /**
         * Type and length come straight from this wrapped body; only writing is intercepted.
         */
        private final RequestBody delegate;
        private final long done;
        private final long total;

        ProgressBody(RequestBody delegate, long done, long total) {
            this.delegate = delegate;
            this.done = done;
            this.total = total;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The forwarding sink counts bytes as they pass to the real sink, and the buffer in
            // front of it lets the delegate write as usual.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Progress is cumulative across both files: done is the size of the earlier
                    // file and written is this file's bytes so far.
                    final long uploaded = done + written;
                    // One message is posted per write call, so the listener can get many updates
                    // for each file.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onPublishProgress(uploaded, total);
                            }
                        }
                    });
                }
            });
            delegate.writeTo(counting);
            // Flushing pushes the buffered tail through the counting sink, so the last bytes are
            // both written and reported.
            counting.flush();
        }
    }
}
