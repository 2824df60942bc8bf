/*
 * Wraps one MediaPlayer on the music stream. playUrl resets it and starts a new source, play
 * resumes and pause halts it, and stop releases it for good.
 */
package com.jaltavan.quanz.mvp.system.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * 背景音乐播放: 播放网络地址或本地文件
 */
public class Player {
    private static final String TAG = "Player";
    private MediaPlayer mediaPlayer;

    public Player() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * 从头播放 url (网络地址或文件路径)
     */
    public void playUrl(String url) {
        try {
            // reset() returns the player to the idle state, so setDataSource is allowed whatever
            // state the player was in.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            // prepare() blocks the calling thread until the source is ready, which for a network
            // URL includes buffering.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            // Failures are only logged, which leaves the player silent.
            Log.e(TAG, "playUrl: " + url, e);
        }
    }

    /**
     * 继续播放
     */
    public void play() {
        mediaPlayer.start();
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Nulling after release makes a second stop() do nothing; play, pause and playUrl use
            // the player directly, so none of them may be called after stop.
            mediaPlayer = null;
        }
    }
}
