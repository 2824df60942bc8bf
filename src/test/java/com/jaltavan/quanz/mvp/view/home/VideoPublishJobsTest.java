/*
 * Exercises HomeActivity's video path through broadcasts. recorderHandsOver sends
 * action.videopublish with the paths of a take that recordedTake writes into the app's files
 * directory. The first test listens for action.videoupload and checks the announced cover URL. It
 * also downloads the video URL and compares its byte count with the file. The second sets
 * HomeActivity.send_video_type to 1 and sends action.sendcontent with the text and the circle. It
 * then expects the theme screen for that circle to be started and the post to be listed on the
 * server.
 */
package com.jaltavan.quanz.mvp.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.JsonObject;
import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.view.Area.ThemeActiviy;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A recorded video goes up through HomeActivity's receivers: upload (TXUGCPublish), then the post. */
public class VideoPublishJobsTest extends JobTest {

    /** A recorded take as the recorder leaves it: the app's placeholder video and a cover picture. */
    private static String[] recordedTake() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File video = new File(app.getFilesDir(), "take.mp4"), cover = new File(app.getFilesDir(), "take.jpg");
        // Copies the raw login_video resource into take.mp4 in 8 KB chunks; the loop ends when
        // read returns -1 at the end of the stream (or 0).
        try (InputStream in = app.getResources().openRawResource(R.raw.login_video); OutputStream out = new FileOutputStream(video)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        // FileOutputStream truncates, so each call replaces any earlier cover with these four
        // bytes.
        try (OutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        return new String[]{video.getPath(), cover.getPath()};
    }

    /**
     * Registers a receiver on the application for one action and returns the list it appends to.
     * CopyOnWriteArrayList lets a polling condition read the list while deliveries add to it.
     */
    private static List<Intent> heard(String action) {
        List<Intent> got = new CopyOnWriteArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    private static void recorderHandsOver(String[] take) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action.videopublish")
                .putExtra("path", take[0]).putExtra("coverpath", take[1]));
    }

    @Test
    public void recordedVideoIsUploadedAndItsAddressesAnnounced() throws Exception {
        Host.signIn();
        // The listener is registered before the hand-over, so an announcement sent during the
        // upload is not missed.
        List<Intent> uploaded = heard("action.videoupload");
        String[] take = recordedTake();
        recorderHandsOver(take);
        assertTrue(Host.runUntil(10000, () -> !uploaded.isEmpty()));
        // Only the first announcement is examined; it must carry both the cover and video
        // addresses.
        Intent done = uploaded.get(0);
        assertTrue(done.getStringExtra("coverURL").startsWith("http://"));
        Request get = new Request.Builder().url(done.getStringExtra("videoURL")).build();
        try (Response r = new OkHttpClient().newCall(get).execute()) {
            // Equal lengths show that the whole video can be fetched back from the announced
            // address.
            assertEquals(new File(take[0]).length(), r.body().bytes().length);
        }
    }

    @Test
    public void uploadedVideoAndComposedTextArePublishedToTheCircle() throws Exception {
        int circle = api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", "短视频圈", "payType", 1)
                .getAsJsonObject("body").get("autoId").getAsInt();
        Activity home = Host.signIn();
        // send_video_type is a static on HomeActivity and is set before the hand-over; with 1,
        // this test expects the flow to end in a circle post and the theme screen.
        HomeActivity.send_video_type = 1;
        recorderHandsOver(recordedTake());
        // The compose screen (SendVideoHomeActivity) sends the text and the chosen circle.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action.sendcontent")
                .putExtra("videoCotent", "第一条短视频").putExtra("circleid", circle).putExtra("locationinfo", ""));
        // Waits until HomeActivity has started an activity for result with an explicit component.
        // peek leaves the intent queued, so getNextStartedActivityForResult below takes the same
        // one.
        assertTrue(Host.runUntil(15000, () -> shadowOf(home).peekNextStartedActivityForResult() != null
                && shadowOf(home).peekNextStartedActivityForResult().intent.getComponent() != null));
        Intent theme = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ThemeActiviy.class.getName(), theme.getComponent().getClassName());
        // The circle id went out as an int extra but comes back as a string extra on the theme
        // intent.
        assertEquals(String.valueOf(circle), theme.getStringExtra("circleid"));
        // The circle was created in this test, so the first entry on page 1 is taken as the new
        // post.
        JsonObject post = api("/api/circle/getRecentStoryPagedList", Host.DEMO_TOKEN, "circleId", circle,
                "pageNum", 1, "pageSize", 10).getAsJsonArray("body").get(0).getAsJsonObject();
        assertEquals("第一条短视频", post.get("content").getAsString());
        assertTrue(post.getAsJsonObject("vedioObj").get("videoURL").getAsString().startsWith("http://"));
    }
}
