/*
 * The outer class has no members of its own and only groups the nested BodyBean. BodyBean and its
 * VedioObjBean form a Serializable record that holds one video URL.
 */
package com.jaltavan.quanz.mvp.bean.msg.request;

import java.io.Serializable;

/**
 * 视频播放列表项 (传给播放页)
 */
public class VideoListBean {

    public static class BodyBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Serializing BodyBean works because VedioObjBean is Serializable too; a non-Serializable
         * field type here would make writing it throw NotSerializableException.
         */
        private VedioObjBean vedioObj;

        public VedioObjBean getVedioObj() {
            return vedioObj;
        }

        public void setVedioObj(VedioObjBean vedioObj) {
            this.vedioObj = vedioObj;
        }

        public static class VedioObjBean implements Serializable {
            private static final long serialVersionUID = 1L;

            private String videoURL;

            public String getVideoURL() {
                return videoURL;
            }

            public void setVideoURL(String videoURL) {
                this.videoURL = videoURL;
            }
        }
    }
}
