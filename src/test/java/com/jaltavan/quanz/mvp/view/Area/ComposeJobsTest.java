/*
 * Robolectric job tests for asking a question in a circle and captioning a recorded video. Each
 * test signs in and makes a circle owned by the demo account, then opens it through openCircle()
 * so it becomes the current circle, which the compose screen's title reflects. It starts the
 * compose activity with its intent extras, fills the text, taps send through send(), and reads
 * what was stored back from the backend. ask() sets the circle and member fields that
 * newestQuestion() and the assertions read.
 */
package com.jaltavan.quanz.mvp.view.Area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.view.Area.widget.AttendanceViewMap;
import com.jaltavan.quanz.mvp.view.home.HomeActivity;
import com.jaltavan.quanz.stubs.backend.Api;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Ask a question in the circle (SendTiWenActivity): to one member, to everyone, with a picture; caption a video (SendVideoActivity). */
public class ComposeJobsTest extends ComposeMembersSearchBase {

    /**
     * The current test's circle id, set by ask() or by the video test, and read by
     * newestQuestion().
     */
    private int circle;
    private Api.User ann;

    /** The demo user's circle with 安妮 in it, opened; then the ask screen as the question list starts it. */
    private SendTiWenActivity ask(boolean toAnn) throws Exception {
        Host.signIn();
        circle = myCircle("摄影圈");
        ann = backend.api().addUser("13900000001", "安妮");
        api("/api/circle/joinCircle", backend.api().tokenFor(ann), "circleId", circle, "info", "");
        openCircle(circle);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendTiWenActivity.class)
                .putExtra("name", toAnn ? "安妮" : "所有人");
        if (toAnn) {
            intent.putExtra("id", ann.id);
        }
        return start(SendTiWenActivity.class, intent);
    }

    /** The circle's newest question, as the app's question list reads it. */
    private JsonObject newestQuestion() throws Exception {
        // recentType 2 limits the list to questions. Element 0 is taken as the newest, and get(0)
        // throws if the list is empty.
        return api("/api/circle/getRecentStoryPagedList", Host.DEMO_TOKEN, "circleId", circle, "recentType", 2,
                "pageNum", 1, "pageSize", 10).getAsJsonArray("body").get(0).getAsJsonObject();
    }

    private static void send(Activity a) throws Exception {
        Host.runUntil(1100, () -> false); // the send button ignores a tap within a second of the last one
        a.findViewById(R.id.tv_title_next).performClick();
        // Finishing only comes after the post has been sent, so waiting up to 10 s for isFinishing
        // stands in for waiting on the upload.
        assertTrue(Host.runUntil(10000, a::isFinishing));
    }

    @Test
    public void asksAMemberAQuestion() throws Exception {
        SendTiWenActivity a = ask(true);
        assertTrue(((TextView) a.findViewById(R.id.tv_title_title)).getText().toString().contains("摄影圈"));
        ((EditText) a.findViewById(R.id.emoji_picker_et1)).setText("怎么拍星空?");
        // The counter shows the typed length against a limit of 1000.
        assertEquals("11/1000", ((TextView) a.findViewById(R.id.tv_count)).getText().toString());
        send(a);
        // A successful question finishes with result code 11.
        assertEquals(11, shadowOf(a).getResultCode());
        JsonObject q = newestQuestion();
        assertEquals("怎么拍星空?", q.get("content").getAsString());
        assertEquals(ann.id, q.get("askedUid").getAsInt());
    }

    @Test
    public void asksEveryoneAQuestion() throws Exception {
        SendTiWenActivity a = ask(false);
        ((EditText) a.findViewById(R.id.emoji_picker_et1)).setText("谁有三脚架?");
        send(a);
        // A question with no "id" extra is stored with askedUid 0.
        assertEquals(0, newestQuestion().get("askedUid").getAsInt());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void asksWithAPictureFromTheGallery() throws Exception {
        SendTiWenActivity a = ask(true);
        ((EditText) a.findViewById(R.id.emoji_picker_et1)).setText("这张照片为什么糊了?");
        a.findViewById(R.id.picuter1).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        // The picture tap starts the gallery picker with request code 188. The reply passes a file
        // Uri for a 40x30 PNG in the cache directory, so the picture list shows one item and the
        // stored question has one attachment.
        assertEquals(188, picker.requestCode);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, ((android.support.v7.widget.RecyclerView) a.findViewById(R.id.send_theme_picture1))
                .getAdapter().getItemCount());
        send(a);
        assertEquals(1, newestQuestion().getAsJsonArray("attmList").size());
    }

    /** A recorded take as the recorder leaves it (the app's placeholder video, a cover) and the broadcast it sends home. */
    private static String recorded() throws Exception {
        // Copies the raw placeholder video into the files directory in 8192-byte chunks, stopping
        // once read returns no more bytes; it also writes a 32x32 JPEG cover. The returned video
        // path becomes the "img_bitmap" extra.
        android.content.Context app = RuntimeEnvironment.getApplication();
        File video = new File(app.getFilesDir(), "take.mp4");
        try (java.io.InputStream in = app.getResources().openRawResource(R.raw.login_video);
             FileOutputStream out = new FileOutputStream(video)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        File cover = new File(app.getFilesDir(), "take.jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        app.sendBroadcast(new Intent("action.videopublish").putExtra("path", video.getPath())
                .putExtra("coverpath", cover.getPath()));
        return video.getPath();
    }

    @Test
    public void captionsARecordedVideoThatHomePublishesToTheCircle() throws Exception {
        Host.signIn();
        circle = myCircle("短视频圈");
        openCircle(circle);
        HomeActivity.send_video_type = 2; // the recorder was opened from the circle
        SendVideoActivity a = start(SendVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendVideoActivity.class).putExtra("img_bitmap", recorded()));
        assertTrue(((TextView) a.findViewById(R.id.tv_title_title)).getText().toString().contains("短视频圈"));
        ((EditText) a.findViewById(R.id.emoji_picker_et)).setText("海边日落");
        // "海边日落" is four characters, so against the caption limit of 55 the counter reads "4/55".
        assertEquals("4/55", ((TextView) a.findViewById(R.id.tv_count)).getText().toString()); // it read "4/1000"
        send(a);
        // Publishing continues after the caption screen finishes, so the list is polled for up to
        // 15 s. No recentType is given here, so any post type counts.
        assertTrue(Host.runUntil(15000, () -> api("/api/circle/getRecentStoryPagedList", Host.DEMO_TOKEN,
                "circleId", circle, "pageNum", 1, "pageSize", 10).getAsJsonArray("body").size() == 1));
        JsonObject post = api("/api/circle/getRecentStoryPagedList", Host.DEMO_TOKEN, "circleId", circle,
                "pageNum", 1, "pageSize", 10).getAsJsonArray("body").get(0).getAsJsonObject();
        assertEquals("海边日落", post.get("content").getAsString());
        assertTrue(post.getAsJsonObject("vedioObj").get("videoURL").getAsString().startsWith("http://"));
    }

    @Test
    public void asksWithAPlacePickedOnTheMap() throws Exception {
        // Location permission and an enabled GPS provider are set up before ask() starts the
        // screen, so they are already in place from its first lifecycle call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SendTiWenActivity a = ask(true);
        ((EditText) a.findViewById(R.id.emoji_picker_et1)).setText("外滩哪里拍夜景好?");
        a.findViewById(R.id.rl_location).performClick();
        ShadowActivity.IntentForResult map = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AttendanceViewMap.class.getName(), map.intent.getComponent().getClassName());
        // The map is started with request code 77. The reply uses result code 1 with an "address"
        // and a "locationinfo" JSON, whose areaName both labels the row and is stored with the
        // question.
        assertEquals(77, map.requestCode);
        shadowOf(a).receiveResult(map.intent, 1, new Intent().putExtra("address", "外滩")
                .putExtra("locationinfo", "{\"areaName\":\"外滩\",\"lat\":31.24,\"lon\":121.49,\"isShowLocation\":true}"));
        assertEquals("外滩", ((TextView) a.findViewById(R.id.tv_location_name)).getText().toString());
        send(a);
        assertEquals("外滩", newestQuestion().getAsJsonObject("location").get("areaName").getAsString());
    }
}
