/*
 * Robolectric tests for two lists reached from the home screen's messages tab: people who liked
 * the demo user's post, and people who joined the demo user's circle. Each test seeds the backend
 * through api and backend.api() first, because the opened screen asks for its first page while it
 * is being built. fromMessages signs in and taps the tab and the entry. It then gives OkHttp a
 * dispatcher that makes each app call block its caller until the callback has run, and follows to
 * the started screen. Each test waits for one row, checks its text, taps it and checks the intent
 * it starts.
 */
package com.jaltavan.quanz.mvp.view.Area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.system.third.net.OkHttpClientInstance;
import com.jaltavan.quanz.stubs.backend.Api;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;

/** Who liked my posts (ZanMeActivity) and new members of my circles (NewMembersActivity), from the messages tab. */
public class LikesNewMembersJobsTest extends ComposeMembersSearchBase {

    /**
     * Opens the messages tab of home and taps the given entry; returns the screen it opens. The screen
     * asks for its first page (requestData, inside setContentView) before it makes its adapter; here
     * that reply comes at once: from the tap on, the app's calls are handed to OkHttp's threads and
     * the caller goes on once the call's callback has run there.
     */
    private Activity fromMessages(int entry) throws Exception {
        Activity home = Host.signIn();
        home.findViewById(R.id.icon_ms_layout).performClick();
        // The tab's entries appear only after the tab switch has been handled, so this polls for
        // up to two seconds before the tap; a lookup straight after the click could return null.
        Host.runUntil(2000, () -> home.findViewById(entry) != null);
        home.findViewById(entry).performClick();
        // With no core threads and a SynchronousQueue, each submitted call gets a new or idle
        // thread at once, and idle threads end after one second. The override keeps the submitting
        // thread waiting until that call has finished.
        ExecutorService atOnce = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 1, TimeUnit.SECONDS, new SynchronousQueue<>()) {
            @Override
            public void execute(Runnable call) {
                CountDownLatch done = new CountDownLatch(1);
                super.execute(() -> {
                    try {
                        call.run();
                    } finally {
                        // Counted down in finally so the waiting caller is released even when the
                        // call throws.
                        done.countDown();
                    }
                });
                try {
                    // The wait is bounded: after ten seconds await returns false, which is
                    // ignored, and the caller carries on.
                    done.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        Field client = OkHttpClientInstance.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        // The static client is replaced by reflection; newBuilder keeps the current client's
        // settings and only the dispatcher changes. It is set after the tap but before
        // Host.follow, so the followed screen's requests go through it.
        client.set(null, OkHttpClientInstance.getOkhttpClient().newBuilder().dispatcher(new Dispatcher(atOnce)).build());
        return Host.follow(home);
    }

    @Test
    public void showsWhoLikedMyPostAndOpensThePost() throws Exception {
        int circle = myCircle("摄影圈");
        int id = post(Host.DEMO_TOKEN, circle, "夜景摄影技巧");
        Api.User ann = backend.api().addUser("13900000001", "安妮");
        String annToken = backend.api().tokenFor(ann);
        api("/api/circle/joinCircle", annToken, "circleId", circle, "info", "");
        // The like comes from a member of the circle, on the post created above, with type 1.
        api("/api/circle/likeRecentStory", annToken, "recentId", id, "type", 1);

        ZanMeActivity zan = (ZanMeActivity) fromMessages(R.id.im_conv_zan);
        RecyclerView list = zan.findViewById(R.id.ywxg_list);
        assertTrue(Host.runUntil(5000, () -> list.getChildCount() == 1));
        assertTrue(Host.texts(list).contains("安妮(摄影圈)"));
        assertTrue(Host.texts(list).contains("赞了我"));
        list.getChildAt(0).performClick();
        ShadowActivity.IntentForResult next = shadowOf(zan).getNextStartedActivityForResult();
        assertEquals(YwxgInfoActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(String.valueOf(id), next.intent.getStringExtra("recentid"));
        // The post screen is opened for a result with request code 5, and the post id travels as a
        // string.
        assertEquals(5, next.requestCode);
    }

    @Test
    public void showsWhoJoinedMyCircleAndOpensTheirFootprints() throws Exception {
        int circle = myCircle("摄影圈");
        Api.User ann = backend.api().addUser("13900000001", "安妮");
        api("/api/circle/joinCircle", backend.api().tokenFor(ann), "circleId", circle, "info", "");

        NewMembersActivity members = (NewMembersActivity) fromMessages(R.id.im_conv_newmembers);
        RecyclerView list = members.findViewById(R.id.ywxg_list);
        assertTrue(Host.runUntil(5000, () -> list.getChildCount() == 1));
        assertTrue(Host.texts(list).contains("安妮  加入你的圈子「摄影圈」"));
        // Only the head image is tapped; the footprint screen gets the joiner's id as a string and
        // the nickname.
        list.getChildAt(0).findViewById(R.id.ywxg_item_headimg).performClick();
        Intent next = shadowOf(members).getNextStartedActivity();
        assertEquals(ZuJiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(ann.id), next.getStringExtra("userid"));
        assertEquals("安妮", next.getStringExtra("username"));
    }
}
