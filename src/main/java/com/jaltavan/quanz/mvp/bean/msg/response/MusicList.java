/*
 * Carries one page of the background music list and can parse it from JSON through read. read uses
 * Gson and returns either a reply that has a body list or null. Each song entry holds an id,
 * title, artists, a length string, and full song and cover addresses.
 */
package com.jaltavan.quanz.mvp.bean.msg.response;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

/**
 * 背景音乐列表 (/api/song/getSongPagedList)
 */
public class MusicList {
    private int resultCode;
    private String errorMsg;
    private List<BodyBean> body;

    /** The reply in json; null when json is not this JSON (an error page) or holds no song list. */
    public static MusicList read(String json) {
        try {
            // A fresh Gson per call maps JSON keys onto the field names. Unknown keys are ignored
            // and missing keys leave Java defaults.
            MusicList reply = new Gson().fromJson(json, MusicList.class);
            // Example: {"resultCode":1,"body":[]} returns a reply with an empty list, while
            // {"resultCode":0,"errorMsg":"x"} returns null because body is missing. A non-null
            // result still needs its resultCode checked.
            return reply == null || reply.getBody() == null ? null : reply;
        } catch (JsonParseException e) {
            return null;
        }
    }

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
        /**
         * Kept as text, not milliseconds, so it cannot be given to TCUtils.duration without
         * parsing first.
         */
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
