/*
 * Walks the compose screen for a recorded video from text entry to hand-off. A real video file is
 * copied into app storage and passed by its path, and a receiver collects every
 * "action.sendcontent" broadcast. The test types text, confirms once without a circle to get the
 * prompt toast, then picks the demo user's only circle and confirms again. The screen must
 * broadcast the text and the circle id and then finish.
 */
package com.jaltavan.quanz.mvp.view.Area;

import static com.jaltavan.quanz.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Composing a recorded video's post from home: text and circle, handed to HomeActivity ("action.sendcontent"). */
public class SendVideoHomeJobsTest extends JobTest {

    @Test
    public void composedTextAndCircleAreHandedToHome() throws Exception {
        int circle = api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", "短视频圈", "payType", 1)
                .getAsJsonObject("body").get("autoId").getAsInt();
        Host.signIn();
        Context app = RuntimeEnvironment.getApplication();
        // The screen needs an actual video file, so the bundled raw clip is copied to the app's
        // files directory.
        File video = new File(app.getFilesDir(), "take.mp4");
        try (InputStream in = app.getResources().openRawResource(R.raw.login_video); OutputStream out = new FileOutputStream(video)) {
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which stops the loop; each chunk is
            // written with its real length.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        // A copy-on-write list, so the polling wait can read it while the receiver adds to it.
        List<Intent> sent = new CopyOnWriteArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("action.sendcontent"));
        SendVideoHomeActivity compose = Robolectric.buildActivity(SendVideoHomeActivity.class,
                new Intent().putExtra("img_bitmap", video.getPath())).setup().get();
        ((EditText) compose.findViewById(R.id.emoji_picker_et)).setText("第一条短视频");
        compose.findViewById(R.id.tv_complet).performClick();
        // Confirming before a circle is chosen only raises the prompt toast.
        assertEquals("请选择圈子...", toast());
        compose.findViewById(R.id.rl_choose_circle).performClick();
        RecyclerView circles = compose.findViewById(R.id.rv_circle_all);
        assertTrue(Host.runUntil(5000, () -> circles.getChildCount() == 1));
        circles.getChildAt(0).performClick();
        // Lets time pass after the pick: the condition never holds, so the whole span runs.
        Host.runUntil(1200, () -> false);
        compose.findViewById(R.id.tv_complet).performClick();
        assertTrue(Host.runUntil(5000, () -> !sent.isEmpty()));
        // The text arrives under the extra videoCotent and the circle's id under circleid.
        assertEquals("第一条短视频", sent.get(0).getStringExtra("videoCotent"));
        assertEquals(circle, sent.get(0).getIntExtra("circleid", 0));
        assertTrue(compose.isFinishing());
    }
}
