package com.jaltavan.quanz.mvp.dsp.common.activity;

import static com.jaltavan.quanz.Steps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.dsp.videorecord.TCVideoRecordActivity;
import com.jaltavan.quanz.mvp.system.application.LiveApp;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** The background-music chooser as the recorder offers it. */
public class BgmChooseJobsTest extends JobTest {

    /** The recorder offers background music; a hot-list song is downloaded, then used, and comes back to the take. */
    @Test
    public void backgroundMusicIsDownloadedChosenAndReturnedToTheRecorder() throws Exception {
        Host.signIn();
        TCVideoRecordActivity recorder = Robolectric.setupActivity(TCVideoRecordActivity.class);
        recorder.findViewById(R.id.video_record_music).performClick();
        Activity chooser = next(recorder);
        assertTrue(chooser instanceof BgmChooseActivity);
        ListView hot = chooser.findViewById(R.id.musicfragment_list);
        assertTrue(Host.runUntil(5000, () -> hot.getAdapter().getCount() == 3));
        assertTrue(Host.runUntil(2000, () -> hot.getChildCount() == 3));
        // Row 2 is "夏日风" (autoId 2): first tap downloads it, the row then offers "使用", a second tap uses it.
        View row = hot.getChildAt(1);
        assertEquals("夏日风", ((TextView) row.findViewById(R.id.music_name)).getText().toString());
        row.findViewById(R.id.load_progressBar).performClick();
        assertTrue(Host.runUntil(5000, () -> Host.texts(hot.getChildAt(1)).contains("使用")));
        hot.getChildAt(1).findViewById(R.id.load_progressBar).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(1, shadowOf(chooser).getResultCode());
        Intent song = shadowOf(chooser).getResultIntent();
        assertEquals("2", song.getStringExtra("songid"));
        assertEquals(1, song.getIntExtra("bgm_position", -1));
        assertTrue(new File(song.getStringExtra("bgm_path")).length() > 0);
        assertEquals("2", LiveApp.songid);
        shadowOf(recorder).receiveResult(chooser.getIntent(), 1, song);
        assertEquals("夏日风", ((TextView) recorder.findViewById(R.id.video_record_song)).getText().toString());
    }
}
