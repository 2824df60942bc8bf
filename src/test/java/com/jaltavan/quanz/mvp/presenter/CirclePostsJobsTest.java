/*
 * Drives the circle post screens end to end against the stub backend. Each test seeds circles and
 * posts through the backend API, as the demo account or as an added user, then signs in and opens
 * ThemeActiviy for a circle id. It then polls with Host.runUntil until the list or the backend
 * reaches the expected state. The helpers create a circle and return its id, open the circle
 * screen, read the first row's texts and query a post's like count. The cases are an invalidated
 * session sent back to login, liking and unliking, an offline comment, the home feed, and a
 * broadcast reload of two stacked circle screens.
 */
package com.jaltavan.quanz.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.Steps;
import com.jaltavan.quanz.mvp.user.LoginActivity;
import com.jaltavan.quanz.mvp.view.Area.AreaActivity;
import com.jaltavan.quanz.mvp.view.Area.ThemeActiviy;
import com.jaltavan.quanz.stubs.backend.Api;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

/** A circle's post list (ThemeActiviy's ThemeFragment with CirclePresenter) and the other screens on the presenters. */
public class CirclePostsJobsTest extends JobTest {

    /**
     * Creates the circle as the demo account and returns the backend's autoId, the value
     * openCircle later passes to the screen.
     */
    private int newCircle(String title) throws Exception {
        return api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", title, "coverUrl", "static/cover.png", "intro", "简介")
                .getAsJsonObject("body").get("autoId").getAsInt();
    }

    /**
     * The id travels as a String extra named "circleid". setup() takes the activity through
     * create, start and resume, so its loads are already running when this returns.
     */
    private static Activity openCircle(int circle) {
        return Robolectric.buildActivity(ThemeActiviy.class,
                new Intent().putExtra("circleid", String.valueOf(circle))).setup().get();
    }

    /** Whether a login screen was started outside the activity (as a new task), as a caller without one starts it. */
    private static boolean loginStartedWithoutActivity(Activity from) {
        // Drains every start the shadow recorded, not only the latest, because the screen may
        // start other activities first. Each getNextStartedActivity call removes the intent it
        // returns, so a second call on the same activity sees only later starts.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            // getComponent is null for an implicit intent, hence the null check before the class
            // name is read. The new-task flag marks a start made from a context that is not this
            // activity.
            if (i.getComponent() != null && LoginActivity.class.getName().equals(i.getComponent().getClassName())
                    && (i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void expiredSessionInsideACircleGoesBackToLogin() throws Exception {
        // The circle is seeded with the demo token before the second login below replaces that
        // token.
        int circle = newCircle("钓鱼圈");
        Host.signIn();
        // The demo account logs in on another phone: this session's token is no longer valid.
        JsonObject demo = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(
                "stubs/backend/com/jaltavan/quanz/stubs/backend/data.json")), "UTF-8")).getAsJsonObject().getAsJsonObject("demoAccount");
        // MD5 of the stored password as 32 lowercase hex digits. Signum 1 keeps the BigInteger
        // positive, and %032x restores the leading zeros BigInteger drops, so a digest starting
        // with byte 0x0a still gives "0a…".
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(demo.get("password").getAsString().getBytes("UTF-8"))));
        // resultCode 1 is the accepted login. From here on, the token signIn stored is the stale
        // one.
        assertEquals(1, api("/api/account/login", "", "telephone", demo.get("telephone").getAsString(), "password", md5)
                .get("resultCode").getAsInt());
        // Opened only after the second login, so every request the screen makes carries the
        // refused token.
        Activity theme = openCircle(circle);
        // The screen and its post list both try the token again and are refused. The list's presenter
        // (ThemeFragment builds it without a context) also sends the user to the login screen.
        assertTrue(Host.runUntil(5000, () -> loginStartedWithoutActivity(theme)));
    }

    @Test
    public void likingAndUnlikingAPostInACircle() throws Exception {
        int circle = newCircle("跑步圈");
        // The post id is kept so that likes() can read the backend's count for this post.
        int post = api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", circle, "content", "今天跑了十公里")
                .getAsJsonObject("body").get("autoId").getAsInt();
        Host.signIn();
        Activity theme = openCircle(circle);
        RecyclerView list = theme.findViewById(R.id.theme_fragment_recyle);
        // Exactly one row, the post just published. The clicks below need position 0 bound, not
        // only counted.
        assertTrue(Host.runUntil(5000, () -> list.getAdapter().getItemCount() == 1));
        // ll_fav is the like toggle, and this first click likes.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_fav).performClick();
        // The backend counts the like, and the row shows the count and the liker.
        assertTrue(Host.runUntil(5000, () -> likes(post) == 1 && row(list).equals(
                Arrays.asList("演示用户", "刚刚", "今天跑了十公里", "1", "分享", "演示用户"))));
        // A second click on the same row unlikes. The expected row then drops the count and the
        // liker, leaving four texts instead of six.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_fav).performClick();
        assertTrue(Host.runUntil(5000, () -> likes(post) == 0 && row(list).equals(
                Arrays.asList("演示用户", "刚刚", "今天跑了十公里", "分享"))));
    }

    @Test
    public void aCommentSentOfflineEndsItsSpinnerAndSaysSo() throws Exception {
        int circle = newCircle("游泳圈");
        api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", circle, "content", "晨泳一千米");
        Host.signIn();
        Activity theme = openCircle(circle);
        RecyclerView list = theme.findViewById(R.id.theme_fragment_recyle);
        assertTrue(Host.runUntil(5000, () -> list.getAdapter().getItemCount() == 1));
        // common_num opens the comment input for this post.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.common_num).performClick();
        // Stopped after the list has loaded, so only the comment request fails at the network
        // level.
        backend.stop();
        ((EditText) theme.findViewById(R.id.emoji_picker_et)).setText("加油");
        theme.findViewById(R.id.send_tv).performClick();
        // Taken right after the send click as the dialog that the send shows. The test waits for
        // it to close and for the poor-network toast.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(Host.runUntil(5000, () -> !spinner.isShowing()));
        assertEquals("当前网络状况不佳！请检查是否联网", Steps.toast());
    }

    /**
     * Texts of the first row's item view in Host.texts order. Callers must first wait until
     * position 0 is bound.
     */
    private static List<String> row(RecyclerView list) {
        return Host.texts(list.findViewHolderForAdapterPosition(0).itemView);
    }

    /**
     * Reads likeCount from the backend, so each like check covers both the server and the row.
     */
    private int likes(int post) throws Exception {
        return api("/api/circle/getRecentStoryInfo", Host.DEMO_TOKEN, "recentId", post).getAsJsonObject("body").get("likeCount").getAsInt();
    }

    @Test
    public void feedFromHomeShowsPostsOfTheAccountsCircles() throws Exception {
        int circle = newCircle("读书圈");
        // A second user joins the circle and posts, so the feed must show content from an account
        // other than the signed-in one.
        Api.User other = backend.api().addUser("13800000004", "小张");
        String otherToken = backend.api().tokenFor(other);
        api("/api/circle/joinCircle", otherToken, "circleId", circle);
        api("/api/circle/publishRecentStory", otherToken, "circleId", circle, "content", "推荐一本小说");
        Activity home = Host.signIn();
        // img_dt1 on home opens the feed, and Host.follow returns the activity it started.
        home.findViewById(R.id.img_dt1).performClick();
        Activity feed = Host.follow(home);
        assertTrue(feed instanceof AreaActivity);
        // The feed (CirclePresenter over all the account's circles) shows what other members posted.
        assertTrue(Host.runUntil(5000, () -> Host.texts(feed.findViewById(R.id.rv_search)).containsAll(
                Arrays.asList("小张", "推荐一本小说"))));
    }

    @Test
    public void aReloadedPostListKeepsToItsOwnCircle() throws Exception {
        int first = newCircle("茶艺圈"), second = newCircle("咖啡圈");
        api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", first, "content", "新到的龙井");
        api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", second, "content", "手冲入门");
        Host.signIn();
        // The first circle screen stays alive under the second one opened below.
        Activity under = openCircle(first);
        RecyclerView list = under.findViewById(R.id.theme_fragment_recyle);
        assertTrue(Host.runUntil(5000, () -> Host.texts(list).contains("新到的龙井")));
        Activity top = openCircle(second);
        assertTrue(Host.runUntil(5000, () -> Host.texts(top.findViewById(R.id.theme_fragment_recyle)).contains("手冲入门")));
        // New posts in both circles; a video published from the top circle makes every open circle
        // screen reload its list (HomeActivity's broadcast).
        api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", first, "content", "新到的碧螺春");
        api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", second, "content", "拉花练习");
        // The same action every open circle screen registers for, so both screens reload.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action.refreshtheme"));
        assertTrue(Host.runUntil(5000, () -> Host.texts(top.findViewById(R.id.theme_fragment_recyle)).contains("拉花练习")));
        assertTrue(Host.runUntil(5000, () -> Host.texts(list).contains("新到的碧螺春")));
        // After both reloads, the lower screen must still hold only its own circle's posts, not
        // those of the circle opened last.
        assertFalse(Host.texts(list).contains("拉花练习"));
    }
}
