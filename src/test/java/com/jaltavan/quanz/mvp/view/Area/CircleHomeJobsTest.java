/*
 * Robolectric job tests for the circle home screen (ThemeActiviy), run against the stub backend.
 * Each test creates a circle through api() and starts the activity with the circle id as a string
 * extra. It then taps header or feed views and checks toasts, dialogs, started intents, result
 * codes, or the backend state read back through api(). The helpers share the id of the last circle
 * created in a field, and click() idles the main looper after every tap so a following tap is not
 * debounced away. Because inputIsShow is static, it is reset before each test.
 */
package com.jaltavan.quanz.mvp.view.Area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.Steps;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.dsp.videorecord.TCVideoRecordActivity;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.view.Area.widget.SendThemeActivity;
import com.jaltavan.quanz.mvp.view.Area.widget.StickyNavLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/** Circle home (ThemeActiviy): header, publish rule, header actions, results, comment bar, refresh, new circle, scroll. */
public class CircleHomeJobsTest extends JobTest {

    /**
     * Holds the id of the circle most recently made by circle(), so a test must call circle()
     * before it uses this field (for example, to post into that circle).
     */
    private int circleId;

    /**
     * Creates a free circle (price 0) whose locationData JSON carries the areaName that the header
     * later shows, then reads body.autoId from the reply and stores it in circleId as well as
     * returning it.
     */
    private int circle(String token, String title, String intro) throws Exception {
        JsonObject c = api("/api/circle/addCircle", token, "title", title, "coverUrl", "static/cover1.png", "intro", intro,
                "category", 1, "payType", 1, "attrId", 1, "limitType", 1, "price", 0,
                "locationData", "{\"areaName\":\"西湖\",\"isShowLocation\":true}");
        circleId = c.getAsJsonObject("body").get("autoId").getAsInt();
        return circleId;
    }

    /**
     * The id travels as text in the "circleid" extra. The wait of up to 5000 ms ends once the name
     * is filled in and the send button is enabled, which is the point from which header assertions
     * are meaningful. The result of runUntil is ignored here, so a timeout only surfaces as a
     * later failed assertion.
     */
    private ThemeActiviy open(int id) throws Exception {
        ThemeActiviy a = Robolectric.buildActivity(ThemeActiviy.class, new Intent().putExtra("circleid", "" + id))
                .setup().get();
        Host.runUntil(5000, () -> ((TextView) a.findViewById(R.id.club_name)).getText().length() > 0
                && a.findViewById(R.id.club_sendtheme).isEnabled());
        return a;
    }

    @Before
    public void noInputLeftOpen() {
        // The static flag outlives each test within the JVM, so a test that left the comment bar
        // open would otherwise change how later taps behave.
        ThemeActiviy.inputIsShow = false;
    }

    /** The next screen the activity asked for (permission requests skipped). */
    private static Intent next(ThemeActiviy a) {
        // Started intents that have no component (permission requests) are skipped. The method
        // returns null when none is left, and tests rely on that null to prove a tap started no
        // screen.
        Intent i = shadowOf(a).getNextStartedActivity();
        while (i != null && i.getComponent() == null) {
            i = shadowOf(a).getNextStartedActivity();
        }
        return i;
    }

    /** A header tap; ButterKnife's debouncing takes the next tap only after the main looper ran. */
    private static void click(ThemeActiviy a, int id) {
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String text(ThemeActiviy a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private RecyclerView feed(ThemeActiviy a) throws Exception {
        // A one-element array lets the lambda store its result. The poll looks under the decor
        // view for a shown list with the feed id for up to 8000 ms, and returns null if none ever
        // appears.
        RecyclerView[] found = new RecyclerView[1];
        Host.runUntil(8000, () -> (found[0] = PostRowJobsTest.findShownList(a.getWindow().getDecorView(),
                R.id.theme_fragment_recyle)) != null);
        return found[0];
    }

    @Test
    public void headerShowsTheCircle() throws Exception {
        Host.signIn();
        // The 27-character intro is long enough to be cut: the description view shows only its
        // first 22 characters followed by "...".
        ThemeActiviy a = open(circle(Host.DEMO_TOKEN, "读书会", "每周读一本书，交流读书心得，欢迎所有喜欢阅读的朋友加入"));
        assertEquals("读书会", text(a, R.id.club_name));
        assertEquals("每周读一本书，交流读书心得，欢迎所有喜欢阅读...", text(a, R.id.club_desc));
        assertEquals("西湖", text(a, R.id.circle_address));
        // For the circle's creator the role reads 1 and the header background stays GONE, unlike
        // the member case in the publish-rule test, where it is VISIBLE.
        assertEquals(1, Const.myrole);
        assertEquals(View.GONE, a.findViewById(R.id.club_head_bg).getVisibility());
    }

    @Test
    public void leavingAnotherUsersCircleBeforeItHasLoadedDoesNotCrash() throws Exception {
        Host.signIn();
        // The circle belongs to a second user, so the demo viewer is not its owner when the reply
        // arrives.
        int id = circle(backend.api().tokenFor(backend.api().addUser("13900000002", "圈主")), "摄影圈", "一起拍照");
        CountDownLatch left = new CountDownLatch(1);
        // The latch holds the circle-info reply until the activity has gone through pause, stop
        // and destroy, so the reply lands on a dead screen.
        Steps.holdUntil("/getCircleInfo", left); // the reply comes once the screen is gone
        Robolectric.buildActivity(ThemeActiviy.class, new Intent().putExtra("circleid", "" + id)).setup()
                .pause().stop().destroy();
        left.countDown();
        // Waiting until DataManger holds circle info shows the held reply was processed; the idle
        // wait after it lets any late callbacks run so a crash would fail the test.
        assertTrue(Host.runUntil(5000, () -> DataManger.getInstance().getCircleInfo() != null));
        Host.runUntil(300, () -> false); // it crashed loading the viewer's avatar into the destroyed screen
    }

    @Test
    public void aCircleThatIsGoneNeverShowsThePreviousOne() throws Exception {
        Host.signIn();
        // Opening a real circle first leaves its info in DataManger; the screen for the unknown id
        // 999999 must not fall back to that data.
        open(circle(Host.DEMO_TOKEN, "读书会", "一起读书"));
        ThemeActiviy a = Robolectric.buildActivity(ThemeActiviy.class, new Intent().putExtra("circleid", "999999"))
                .setup().get();
        assertTrue(Host.runUntil(5000, () -> "圈子不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertNotEquals("读书会", text(a, R.id.club_name));
        // With no circle loaded, the more button must start nothing, so next() returns null.
        click(a, R.id.club_btn_more);
        assertNull(next(a));
    }

    @Test
    public void publishRuleLetsOnlyTheOwnerPostWhenSoSet() throws Exception {
        Host.signIn();
        String owner = backend.api().tokenFor(backend.api().addUser("13900000001", "圈主"));
        int id = circle(owner, "摄影圈", "拍照");
        // publishAuth 2, set by a different owner, is the setting under which the member's send
        // tap is refused with a toast. Asking a question through club_tiwen still opens
        // ThemeTiwenActivity.
        api("/api/circle/updateCircleSetting", owner, "circleId", id, "isCanFind", 1, "isCanShare", 1, "isOpenMember", 1,
                "isNeedAudit", 0, "publishAuth", 2);
        api("/api/circle/joinCircle", Host.DEMO_TOKEN, "circleId", id, "info", "");
        ThemeActiviy a = open(id);
        assertEquals(View.VISIBLE, a.findViewById(R.id.club_head_bg).getVisibility());
        click(a, R.id.club_sendtheme);
        assertEquals("仅圈主可以发表主题!!", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
        click(a, R.id.club_tiwen);
        assertEquals(ThemeTiwenActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void ownerOpensTheComposeScreens() throws Exception {
        Host.signIn();
        ThemeActiviy a = open(circle(Host.DEMO_TOKEN, "读书会", "一起读书"));
        click(a, R.id.club_sendtheme);
        // As owner, the send button opens the compose screen, the camera opens the video recorder,
        // and iv_sendtheme shows the send-theme dialog.
        assertEquals(SendThemeActivity.class.getName(), next(a).getComponent().getClassName());
        click(a, R.id.club_camera);
        assertEquals(TCVideoRecordActivity.class.getName(), next(a).getComponent().getClassName());
        click(a, R.id.iv_sendtheme);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ClubSendThemeDialog);
    }

    @Test
    public void headerActionsOpenSettingsSearchAndInvite() throws Exception {
        Host.signIn();
        ThemeActiviy a = open(circle(Host.DEMO_TOKEN, "读书会", "一起读书"));
        click(a, R.id.club_btn_more);
        Intent settings = next(a);
        assertEquals(AreaSetActivity.class.getName(), settings.getComponent().getClassName());
        // settings changed the circle (result 11): going back tells the caller to refresh
        shadowOf(a).receiveResult(settings, 11, null);
        // After the result 11 from settings, the later back tap must finish with result code 2.
        click(a, R.id.club_btn_search);
        assertEquals(ThemeSearchActivity.class.getName(), next(a).getComponent().getClassName());
        click(a, R.id.circle_address);
        // The address tap passes a "location" extra built from the circle's locationData, so it
        // contains the areaName given in circle().
        assertTrue(next(a).getStringExtra("location").contains("西湖"));
        click(a, R.id.club_btn_back);
        assertTrue(a.isFinishing());
        assertEquals(2, shadowOf(a).getResultCode());
    }

    @Test
    public void newPostFromComposeAndRefreshBroadcastReloadTheList() throws Exception {
        Host.signIn();
        ThemeActiviy a = open(circle(Host.DEMO_TOKEN, "读书会", "一起读书"));
        // A plain three-second wait lets the first feed load finish before the post exists, so the
        // post can only appear through the reload that result 1 from the compose screen triggers.
        Host.runUntil(3000, () -> false);
        api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", circleId, "content", "第一篇");
        click(a, R.id.club_sendtheme);
        shadowOf(a).receiveResult(next(a), 1, new Intent());
        // The message argument prints the list's texts when the assertion fails.
        assertTrue(Host.texts(feed(a)).toString(), Host.texts(feed(a)).contains("第一篇"));
        api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", circleId, "content", "第二篇");
        // The broadcast is sent without any screen result, so the second post can appear only
        // through the broadcast-driven reload.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action.refreshtheme"));
        assertTrue(Host.runUntil(5000, () -> Host.texts(feed(a)).contains("第二篇")));
    }

    @Test
    public void commentBarSendsTheCommentOfTheTappedPost() throws Exception {
        Host.signIn();
        int id = circle(Host.DEMO_TOKEN, "读书会", "一起读书");
        int post = api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", id, "content", "第一篇")
                .getAsJsonObject("body").get("autoId").getAsInt();
        ThemeActiviy a = open(id);
        RecyclerView list = feed(a);
        // Clearing the input flag and the click timestamp keeps the comment-count tap from being
        // swallowed by the debounce that earlier taps set.
        ThemeActiviy.inputIsShow = false;
        OnClickUtil.lastClickTime = 0;
        list.getChildAt(0).findViewById(R.id.common_num).performClick();
        assertTrue(Host.runUntil(2000, () -> a.findViewById(R.id.editTextBodyLl).isShown()));
        ((EditText) a.findViewById(R.id.emoji_picker_et)).setText("好文");
        a.findViewById(R.id.send_tv).performClick();
        // The comment is checked on the backend, through the post id read when it was published,
        // rather than in the UI; after sending, the comment bar must hide again.
        assertTrue(Host.runUntil(5000, () -> api("/api/circle/getRecentStoryInfo", Host.DEMO_TOKEN, "recentId", post)
                .getAsJsonObject("body").getAsJsonArray("commentList").size() == 1));
        assertTrue(Host.runUntil(2000, () -> !a.findViewById(R.id.editTextBodyLl).isShown()));
    }

    @Test
    public void newCircleShowsTheSuccessDialogAndBackReportsResult2() throws Exception {
        Host.signIn();
        circle(Host.DEMO_TOKEN, "读书会", "一起读书");
        // The "isCreated" extra makes the screen show CreateCircleSucDialog on setup, before any
        // circle data is awaited.
        ThemeActiviy a = Robolectric.buildActivity(ThemeActiviy.class, new Intent().putExtra("circleid", "" + circleId)
                .putExtra("isCreated", true)).setup().get();
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CreateCircleSucDialog));
        Host.runUntil(5000, () -> a.findViewById(R.id.club_btn_back).isEnabled() && text(a, R.id.club_name).length() > 0);
        click(a, R.id.club_btn_back);
        assertEquals(2, shadowOf(a).getResultCode());
    }

    @Test
    public void scrollingUpShowsTheOpaqueTitleBar() throws Exception {
        Host.signIn();
        ThemeActiviy a = open(circle(Host.DEMO_TOKEN, "读书会", "一起读书"));
        StickyNavLayout sticky = a.findViewById(R.id.theme_stickynavlayout);
        assertEquals(View.GONE, a.findViewById(R.id.rl_title_bg).getVisibility());
        // Scrolling far past the header shows the opaque title bar with the circle's name;
        // scrolling back to the top hides it again.
        sticky.scrollTo(0, 100000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_title_bg).getVisibility());
        assertEquals("读书会", text(a, R.id.top_club_name));
        sticky.scrollTo(0, 0);
        assertEquals(View.GONE, a.findViewById(R.id.rl_title_bg).getVisibility());
    }

    @Test
    public void ownerMenuOnAFeedRowPinsThePost() throws Exception {
        Host.signIn();
        int id = circle(Host.DEMO_TOKEN, "读书会", "一起读书");
        int post = api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", id, "content", "第一篇")
                .getAsJsonObject("body").get("autoId").getAsInt();
        ThemeActiviy a = open(id);
        RecyclerView list = feed(a);
        ThemeActiviy.inputIsShow = false;
        // item_next on the first row opens ClubMenuDialog; the demo user owns both the circle and
        // the post, so the grid offers three entries.
        list.getChildAt(0).findViewById(R.id.item_next).performClick();
        ClubMenuDialog menu = (ClubMenuDialog) ShadowDialog.getLatestDialog();
        GridView grid = menu.findViewById(R.id.club_menu_grid);
        // owner's own post: collect, pin, delete
        assertEquals(3, grid.getAdapter().getCount());
        OnClickUtil.lastClickTime = 0;
        // Position 1 is the second entry, pin. Clearing lastClickTime first stops the debounce
        // from ignoring the item click; success shows as the dialog closing and isTop being true
        // on the backend.
        grid.performItemClick(null, 1, 1);
        assertTrue(Host.runUntil(3000, () -> !menu.isShowing()));
        assertTrue(api("/api/circle/getRecentStoryInfo", Host.DEMO_TOKEN, "recentId", post).getAsJsonObject("body")
                .get("isTop").getAsBoolean());
    }
}
