package com.jaltavan.quanz.mvp.bean.msg.response;

import java.util.List;

/**
 * 背景音乐列表 (/api/song/getSongPagedList)
 */
public class MusicList {
    private int resultCode;
    private String errorMsg;
    private List<BodyBean> body;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    public static class BodyBean {
        private int autoId;
        private String title;
        private String artists;
        private String timeLength;
        private String fullSongUrl;
        private String fullCoverUrl;

        public int getAutoId() {
            return autoId;
        }

        public void setAutoId(int autoId) {
            this.autoId = autoId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getArtists() {
            return artists;
        }

        public void setArtists(String artists) {
            this.artists = artists;
        }

        public String getTimeLength() {
            return timeLength;
        }

        public void setTimeLength(String timeLength) {
            this.timeLength = timeLength;
        }

        public String getFullSongUrl() {
            return fullSongUrl;
        }

        public void setFullSongUrl(String fullSongUrl) {
            this.fullSongUrl = fullSongUrl;
        }

        public String getFullCoverUrl() {
            return fullCoverUrl;
        }

        public void setFullCoverUrl(String fullCoverUrl) {
            this.fullCoverUrl = fullCoverUrl;
        }
    }
}
