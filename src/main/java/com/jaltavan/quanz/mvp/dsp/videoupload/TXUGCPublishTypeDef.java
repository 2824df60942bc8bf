/*
 * Groups the types shared by the uploader and its caller. The parameter carries the signature and
 * file paths, the listener receives byte progress and the final result, and the result's retCode
 * of 0 marks success with the ID and URLs filled in.
 */
package com.jaltavan.quanz.mvp.dsp.videoupload;

/**
 * 短视频上传的参数、结果和回调.
 */
public class TXUGCPublishTypeDef {

    public interface ITXVideoPublishListener {
        /**
         * 上传进度: 已上传字节数 / 总字节数.
         */
        void onPublishProgress(long uploadBytes, long totalBytes);

        /**
         * 上传结束, retCode 为 0 表示成功.
         */
        void onPublishComplete(TXPublishResult result);
    }

    public static class TXPublishParam {
        // 上传签名 (登录时服务器下发)
        public String signature;
        // 本地视频文件
        public String videoPath;
        // 本地封面文件
        public String coverPath;
    }

    public static class TXPublishResult {
        // 0 成功, 其他为错误码
        public int retCode;
        public String descMsg;
        /**
         * On success this is set from the video upload's src; it is left null on failure.
         */
        public String videoId;
        public String videoURL;
        public String coverURL;
    }
}
