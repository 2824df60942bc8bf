/*
 * Drives a recording from the home screen's send button through to the compose screen. The record
 * button is tapped three times. The first tap starts the take. The second, at a progress of at
 * least 1000, only shows the too-short toast and recording goes on. The third, at 2500 or more,
 * finishes the recorder and starts SendVideoHomeActivity with the video's path.
 */
package com.jaltavan.quanz.mvp.dsp.videorecord;

import static com.jaltavan.quanz.Steps.next;
import static com.jaltavan.quanz.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;

import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.view.Area.SendVideoHomeActivity;

import org.junit.Test;

import java.io.File;

/** Recording a short video from the home screen (the camera is the UGC stand-in's placeholder footage). */
public class VideoRecordJobsTest extends JobTest {

    @Test
    public void recordingFromHomeMakesAVideoAndOpensTheHomeCompose() throws Exception {
        Activity home = Host.signIn();
        home.findViewById(R.id.icon_send_layout).performClick();
        Activity recorder = next(home);
        assertTrue(recorder instanceof TCVideoRecordActivity);
        ProgressBar progress = recorder.findViewById(R.id.video_record_progress);
        recorder.findViewById(R.id.video_record_btn).performClick();
        // A progress of 1000 still counts as too short, as the toast after the next tap shows.
        assertTrue(Host.runUntil(10000, () -> progress.getProgress() >= 1000));
        // Too short a take goes on recording.
        recorder.findViewById(R.id.video_record_btn).performClick();
        assertEquals(recorder.getString(R.string.video_record_too_short), toast());
        assertTrue(Host.runUntil(10000, () -> progress.getProgress() >= 2500));
        recorder.findViewById(R.id.video_record_btn).performClick();
        assertTrue(Host.runUntil(10000, recorder::isFinishing));
        Intent compose = shadowOf(recorder).getNextStartedActivity();
        assertEquals(SendVideoHomeActivity.class.getName(), compose.getComponent().getClassName());
        // The img_bitmap extra carries the .mp4 path; a non-empty file there and a non-empty .jpg
        // of the same name show both were written.
        File video = new File(compose.getStringExtra("img_bitmap"));
        assertTrue(video.length() > 0);
        assertTrue(new File(video.getPath().replace(".mp4", ".jpg")).length() > 0);
        // Once the take is done, the record button stays disabled.
        assertFalse(recorder.findViewById(R.id.video_record_btn).isEnabled());
    }
}
