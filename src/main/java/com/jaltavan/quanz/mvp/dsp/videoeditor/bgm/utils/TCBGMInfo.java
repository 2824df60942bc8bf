/*
 * Holds one local background-music entry: its file path, song and singer names, a raw duration and
 * a separate display string for that duration. The two duration fields are set independently, so
 * nothing here keeps them consistent with each other.
 */
package com.jaltavan.quanz.mvp.dsp.videoeditor.bgm.utils;

/**
 * 本地背景音乐信息 (LocalMusicFragment 从媒体库读出).
 */
public class TCBGMInfo {
    private String path;
    private String songName;
    private String singerName;
    private long duration;
    private String formatDuration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFormatDuration() {
        return formatDuration;
    }

    public void setFormatDuration(String formatDuration) {
        this.formatDuration = formatDuration;
    }
}
