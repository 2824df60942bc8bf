/*
 * Drives one short-video recording through the recorder singleton. The record button toggles
 * between start and stop. Progress callbacks update the timer and bar, and force a stop at the
 * maximum length. The completion callback hands the result on. On success it broadcasts the video
 * and cover paths, opens the publish screen chosen by HomeActivity.send_video_type, and finishes.
 * Recording state lives in mRecording and mDuration, and the music button stays disabled while
 * recording. Shared LiveApp flags are reset in onCreate and set again on success.
 */
package com.jaltavan.quanz.mvp.dsp.videorecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.dsp.common.activity.BgmChooseActivity;
import com.jaltavan.quanz.mvp.dsp.common.utils.TCUtils;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.view.Area.SendVideoActivity;
import com.jaltavan.quanz.mvp.view.Area.SendVideoHomeActivity;
import com.jaltavan.quanz.mvp.view.home.HomeActivity;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

import java.io.File;

/**
 * 短视频录制: 可先选背景音乐, 录完后交给首页上传 ("action.videopublish"), 并打开发布页
 * (从首页进入: SendVideoHomeActivity, 从圈子进入: SendVideoActivity, 见 HomeActivity.send_video_type).
 */
public class TCVideoRecordActivity extends BaseActivity implements TXRecordCommon.ITXVideoRecordListener {
    /**
     * Request code matched in onActivityResult to recognise the reply from the music chooser.
     */
    private static final int REQUEST_BGM = 1;
    // 最短 / 最长录制时间, 毫秒
    private static final int MIN_DURATION = 2000;
    private static final int MAX_DURATION = 15000;

    /**
     * Recorder obtained once in onCreate; this activity registers itself as its listener and
     * clears that registration in onDestroy.
     */
    private TXUGCRecord mRecord;
    /**
     * True from a successful startRecord until a successful stopRecord; it decides whether a
     * button press starts or stops.
     */
    private boolean mRecording;
    /**
     * Latest elapsed time from onRecordProgress, in milliseconds; it is reset to 0 when a
     * recording starts and compared with MIN_DURATION before stopping.
     */
    private long mDuration;
    private TextView mTime, mSong;
    private ProgressBar mProgress;
    private Button mRecordBtn;
    private View mMusicBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 新的一次录制: 还没有背景音乐, 录制未结束
        LiveApp.isBgm = 0;
        LiveApp.isRecordEnd = 0;
        // songid is cleared along with the flags, so a previous choice does not carry into this
        // recording.
        LiveApp.songid = "";
        mRecord = TXUGCRecord.getInstance(getApplicationContext());
        mRecord.setVideoRecordListener(this);
        setContentView(R.layout.video_activity_record);
    }

    @Override
    public void initView() {
        mTime = (TextView) findViewById(R.id.video_record_time);
        mSong = (TextView) findViewById(R.id.video_record_song);
        mProgress = (ProgressBar) findViewById(R.id.video_record_progress);
        mRecordBtn = (Button) findViewById(R.id.video_record_btn);
        mMusicBtn = findViewById(R.id.video_record_music);

        // The bar's range is the maximum duration in milliseconds, so elapsed times can be passed
        // to it directly; for example, 7500 fills half of 15000.
        mProgress.setMax(MAX_DURATION);
        mTime.setText(TCUtils.duration(0));
        findViewById(R.id.video_record_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinish();
            }
        });
        mMusicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser's reply is handled in onActivityResult under REQUEST_BGM.
                startActivityForResult(new Intent(TCVideoRecordActivity.this, BgmChooseActivity.class), REQUEST_BGM);
            }
        });
        mRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecording) {
                    stopRecord();
                } else {
                    startRecord();
                }
            }
        });
    }

    @Override
    public void requestData() {
    }

    private void startRecord() {
        // Output goes to a private "record" folder; mkdirs simply returns false when the folder
        // already exists.
        File dir = new File(getFilesDir(), "record");
        dir.mkdirs();
        // Video and cover share one timestamp-based base name, so a recording's .mp4 and .jpg pair
        // up.
        String name = "TXUGC_" + System.currentTimeMillis();
        String videoPath = new File(dir, name + ".mp4").getAbsolutePath();
        String coverPath = new File(dir, name + ".jpg").getAbsolutePath();
        // A nonzero return means the recorder did not start. State and UI are left untouched, so
        // the button still acts as start.
        if (mRecord.startRecord(videoPath, coverPath) != 0) {
            return;
        }
        mRecording = true;
        mDuration = 0;
        mRecordBtn.setSelected(true);
        mRecordBtn.setText(R.string.video_record_stop);
        // Music choice is locked while recording. It is re-enabled only on a failed completion,
        // because success finishes the activity.
        mMusicBtn.setEnabled(false);
    }

    private void stopRecord() {
        // Stopping is refused below two seconds. The toast is shown, mRecording stays true and
        // recording continues.
        if (mDuration < MIN_DURATION) {
            Toast.makeText(this, getString(R.string.video_record_too_short), Toast.LENGTH_SHORT).show();
            return;
        }
        // Only a zero return clears mRecording. The button is then disabled until onRecordComplete
        // either finishes the activity or, on failure, re-enables it.
        if (mRecord.stopRecord() == 0) {
            mRecording = false;
            mRecordBtn.setEnabled(false);
        }
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        mDuration = milliSecond;
        mTime.setText(TCUtils.duration(milliSecond));
        // Clamped so the bar never goes past its maximum, even when a callback reports more than
        // 15000 ms.
        mProgress.setProgress((int) Math.min(milliSecond, MAX_DURATION));
        // The mRecording check means that once a stop has succeeded, a later progress callback
        // does not call stopRecord again.
        if (mRecording && milliSecond >= MAX_DURATION) {
            stopRecord();
        }
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        // On failure, the button and the music picker are restored to their idle state so the user
        // can record again.
        if (result.retCode != TXRecordCommon.RECORD_RESULT_OK) {
            Toast.makeText(this, getString(R.string.video_record_failed), Toast.LENGTH_SHORT).show();
            mRecordBtn.setEnabled(true);
            mRecordBtn.setSelected(false);
            mRecordBtn.setText(R.string.video_record_start);
            mMusicBtn.setEnabled(true);
            return;
        }
        // isRecordEnd becomes 2 only here, after a successful result; onCreate resets it to 0.
        LiveApp.isRecordEnd = 2;
        // 首页收到后在后台上传视频和封面
        Intent publish = new Intent();
        publish.setAction("action.videopublish");
        publish.putExtra("path", result.videoPath);
        publish.putExtra("coverpath", result.coverPath);
        // Sent through the application context, so sending does not depend on this activity, which
        // finishes right after.
        LiveApp.getContext().sendBroadcast(publish);

        // A send_video_type of 1 picks SendVideoHomeActivity and any other value picks
        // SendVideoActivity; the video path travels in the img_bitmap extra.
        Intent intent = new Intent(this, HomeActivity.send_video_type == 1 ? SendVideoHomeActivity.class : SendVideoActivity.class);
        intent.putExtra("img_bitmap", result.videoPath);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply with result code 1 and non-null data updates the label; any other reply
        // leaves the current label as it is.
        if (requestCode == REQUEST_BGM && resultCode == 1 && data != null) {
            String songname = data.getStringExtra("songname");
            // A missing or empty songname shows the no-music text instead.
            if (songname == null || songname.equals("")) {
                mSong.setText(R.string.video_record_no_music);
            } else {
                mSong.setText(songname);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recording still running when the screen is destroyed is stopped first.
        if (mRecording) {
            mRecord.stopRecord();
        }
        // Clearing the listener leaves the recorder singleton holding no reference to this
        // finished activity.
        mRecord.setVideoRecordListener(null);
    }
}
