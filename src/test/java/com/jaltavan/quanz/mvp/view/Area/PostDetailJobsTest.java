/*
 * Tests the post detail screen YwxgInfoActivity and its ClubMenuDialog against a stubbed backend,
 * one test per job a user does on a post. A test signs in, then calls circle(), which stores the
 * new circle's id in circleId for post(), otherUsersToken() and open() to reuse. It then publishes
 * a post, opens it with open() and acts on the views. Results are checked on screen through
 * shown() and on the server through postOnServer(). Stopping the backend simulates offline use.
 * ShadowDialog.getLatestDialog() picks up whichever dialog the last action showed.
 */
package com.jaltavan.quanz.mvp.view.Area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.dsp.play.TCVodPlayerActivity;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;
import com.jaltavan.quanz.mvp.view.Area.widget.AttendanceViewMap1;
import com.jaltavan.quanz.mvp.view.Area.widget.CommentListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Post detail (YwxgInfoActivity) and its ⋯ menu (ClubMenuDialog, area type): the jobs of one post. */
public class PostDetailJobsTest extends JobTest {

    /**
     * Set only by circle(); until then post(), otherUsersToken() and open() send 0 as the circle
     * id, so every test calls circle() first.
     */
    private int circleId;

    /** The demo user's circle "读书会". */
    private int circle() throws Exception {
        // An empty locationData creates the circle without a location.
        JsonObject c = api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", "读书会", "coverUrl", "static/cover1.png",
                "intro", "一起读书", "category", 1, "payType", 1, "attrId", 1, "limitType", 1, "price", 0, "locationData", "");
        circleId = c.getAsJsonObject("body").get("autoId").getAsInt();
        return circleId;
    }

    /** A post in the circle by the token's user, with extra form fields; returns its id. */
    private int post(String token, Object... more) throws Exception {
        // Default form pairs for a text post; callers override nothing here, because the pairs in
        // more are appended after these.
        Object[] f = {"circleId", circleId, "content", "今天读完了一本书", "recentType", 1, "data", "", "vedioData", "",
                "locationData", ""};
        // With the 12 default entries and more holding two (one pair), all has 14 entries, and a
        // key given in more, such as content, is sent again after its default.
        Object[] all = new Object[f.length + more.length];
        System.arraycopy(f, 0, all, 0, f.length);
        System.arraycopy(more, 0, all, f.length, more.length);
        return api("/api/circle/publishRecentStory", token, all).getAsJsonObject("body").get("autoId").getAsInt();
    }

    private String otherUsersToken(String nick) throws Exception {
        // The phone number ends in nick.hashCode() % 10000, which lies between -9999 and 9999, so
        // a negative hash puts a minus sign into it. Joining the circle lets this user post and
        // comment there.
        String token = backend.api().tokenFor(backend.api().addUser("1390000" + nick.hashCode() % 10000, nick));
        api("/api/circle/joinCircle", token, "circleId", circleId, "info", "");
        return token;
    }

    private JsonObject postOnServer(int id) throws Exception {
        // Read with the demo user's token, so flags such as isHaveLike and isHaveCollect are those
        // the server reports for the demo user.
        return api("/api/circle/getRecentStoryInfo", Host.DEMO_TOKEN, "recentId", id).getAsJsonObject("body");
    }

    /** Opens the post as the feed adapters do and waits until its author shows. */
    private YwxgInfoActivity open(int recentId) throws Exception {
        // The post id goes in as a String extra, while circleId goes in as an int.
        Intent i = new Intent().putExtra("recentid", String.valueOf(recentId)).putExtra("isShowGoToCircle", true)
                .putExtra("circleId", circleId);
        // setup() takes the activity through create, start and resume before the waits below.
        YwxgInfoActivity a = Robolectric.buildActivity(YwxgInfoActivity.class, i).setup().get();
        // The wait is not asserted: when the post cannot load, as offline, open() returns after
        // 5000 ms anyway.
        Host.runUntil(5000, () -> ((TextView) a.findViewById(R.id.ywxyinfo_nameTv)).getText().length() > 0);
        // A condition that is always false makes this a fixed 300 ms pause that lets pending work
        // run.
        Host.runUntil(300, () -> false);
        return a;
    }

    private static String shown(Activity a) {
        // Gathers the texts of the whole window, so assertions can search everything on screen at
        // once.
        return Host.texts(a.getWindow().getDecorView()).toString();
    }

    private static void type(Activity a, String text) {
        ((EditText) a.findViewById(R.id.emoji_picker_et)).setText(text);
    }

    private static void tapComment(Activity a, int index) {
        CommentListView list = a.findViewById(R.id.ywxyinfo_commentList);
        // Clicks the comment text of the index-th row, which either targets a reply or offers
        // deletion, depending on the comment.
        list.getChildAt(index).findViewById(R.id.commentTv).performClick();
    }

    @Test
    public void opensThePostWithItsComments() throws Exception {
        Host.signIn();
        circle();
        int id = post(Host.DEMO_TOKEN);
        api("/api/circle/publishComment", Host.DEMO_TOKEN, "recentId", id, "content", "写得好", "parentId", 0);
        YwxgInfoActivity a = open(id);
        Host.runUntil(3000, () -> shown(a).contains("写得好"));
        String s = shown(a);
        // "1次浏览" is the view count after this single open, and a comment renders as the author's
        // name, a colon and its text.
        assertTrue(s, s.contains("今天读完了一本书") && s.contains("1次浏览") && s.contains("演示用户: 写得好"));
    }

    @Test
    public void likeThenUnlike() throws Exception {
        Host.signIn();
        circle();
        int id = post(Host.DEMO_TOKEN);
        YwxgInfoActivity a = open(id);
        TextView praise = a.findViewById(R.id.ywxyinfo_praiseListView);
        a.findViewById(R.id.ywxyinfo_favBtn).performClick();
        assertTrue(Host.runUntil(3000, () -> praise.isShown() && praise.getText().toString().contains("演示用户")));
        // The like is checked on the server as well as in the praise list.
        assertTrue(postOnServer(id).get("isHaveLike").getAsBoolean());
        a.findViewById(R.id.ywxyinfo_favBtn).performClick();
        // Unliking the demo user's own single like empties the list, so its whole layout hides.
        assertTrue(Host.runUntil(3000, () -> !a.findViewById(R.id.parlist_layout).isShown()));
        assertFalse(postOnServer(id).get("isHaveLike").getAsBoolean());
    }

    @Test
    public void likeTappedOfflineBeforeThePostHasLoadedDoesNothing() throws Exception {
        Host.signIn();
        circle();
        int id = post(Host.DEMO_TOKEN);
        backend.stop();
        YwxgInfoActivity a = open(id);
        // Offline, open() timed out with no post loaded, and the tap must leave the praise layout
        // hidden.
        a.findViewById(R.id.ywxyinfo_favBtn).performClick(); // it crashed: there is no post to read the like from
        assertFalse(a.findViewById(R.id.parlist_layout).isShown());
    }

    @Test
    public void commentIsSentAndAppended() throws Exception {
        Host.signIn();
        circle();
        int id = post(Host.DEMO_TOKEN);
        YwxgInfoActivity a = open(id);
        // Send stays disabled while the input is empty.
        assertFalse(a.findViewById(R.id.send_tv).isEnabled());
        type(a, "  说得对  ");
        a.findViewById(R.id.send_tv).performClick();
        assertTrue(Host.runUntil(3000, () -> shown(a).contains("演示用户: 说得对")));
        // The padded input reaches the server trimmed.
        assertEquals("说得对", postOnServer(id).getAsJsonArray("commentList").get(0).getAsJsonObject()
                .get("commentTxt").getAsString());
    }

    @Test
    public void replyToAnotherUsersCommentKeepsItsTargetWhenAnEmojiIsAdded() throws Exception {
        Host.signIn();
        circle();
        int id = post(Host.DEMO_TOKEN);
        String other = otherUsersToken("小王");
        // The new comment's id is read from body.commentListItem of the publish response.
        int commentId = api("/api/circle/publishComment", other, "recentId", id, "content", "第一", "parentId", 0)
                .getAsJsonObject("body").getAsJsonObject("commentListItem").get("commentId").getAsInt();
        YwxgInfoActivity a = open(id);
        Host.runUntil(3000, () -> shown(a).contains("第一"));
        // Tapping another user's comment makes it the reply target, and opening the emoji panel
        // and adding an emoji must not clear it.
        tapComment(a, 0);
        type(a, "同意");
        a.findViewById(R.id.sendIv).performClick();
        a.onEmojiSelect("[微笑]");
        a.findViewById(R.id.send_tv).performClick();
        assertTrue(Host.runUntil(3000, () -> shown(a).contains("回复")));
        // The reply is the second comment, and its parentId must be the tapped comment's id.
        JsonObject reply = postOnServer(id).getAsJsonArray("commentList").get(1).getAsJsonObject();
        assertEquals(commentId, reply.get("parentId").getAsInt());
    }

    @Test
    public void ownCommentIsDeletedAfterConfirming() throws Exception {
        Host.signIn();
        circle();
        int id = post(Host.DEMO_TOKEN);
        api("/api/circle/publishComment", Host.DEMO_TOKEN, "recentId", id, "content", "写错了", "parentId", 0);
        YwxgInfoActivity a = open(id);
        Host.runUntil(3000, () -> shown(a).contains("写错了"));
        tapComment(a, 0);
        // Tapping one's own comment shows a confirm dialog instead of starting a reply.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_confim).performClick();
        assertTrue(Host.runUntil(3000, () -> !shown(a).contains("写错了")));
        assertEquals(0, postOnServer(id).getAsJsonArray("commentList").size());
    }

    @Test
    public void theAskedUserAnswersTheQuestionOnItsPage() throws Exception {
        Host.signIn();
        circle();
        String other = otherUsersToken("小李");
        // recentType 2 with askedUid set to the demo user makes the post a question to the viewer.
        int id = post(other, "recentType", 2, "askedUid", Const.uid, "content", "推荐一本书?");
        // The asker's like lets the test check that the praise list still holds only the asker's
        // name after answering.
        api("/api/circle/likeRecentStory", other, "recentId", id, "type", 1);
        YwxgInfoActivity a = open(id);
        assertTrue(shown(a).contains("向演示用户提问"));
        type(a, "百年孤独");
        a.findViewById(R.id.send_tv).performClick();
        assertTrue(Host.runUntil(3000, () -> shown(a).contains("百年孤独")));
        assertEquals("小李", ((TextView) a.findViewById(R.id.ywxyinfo_praiseListView)).getText().toString().trim());
        // The answer is stored in recentQA.answerContent, not as a comment.
        assertEquals("百年孤独", postOnServer(id).getAsJsonObject("recentQA").get("answerContent").getAsString());
    }

    @Test
    public void offlineThePostShowsItsCachedCommentsAndASendEndsItsSpinner() throws Exception {
        Host.signIn();
        circle();
        int id = post(Host.DEMO_TOKEN);
        api("/api/circle/publishComment", Host.DEMO_TOKEN, "recentId", id, "content", "写得好", "parentId", 0);
        YwxgInfoActivity online = open(id);
        Host.runUntil(3000, () -> shown(online).contains("写得好"));
        backend.stop();
        // The second instance opens with the backend stopped, so the comment must come from what
        // the first instance cached.
        YwxgInfoActivity a = open(id);
        assertTrue(Host.runUntil(3000, () -> shown(a).contains("演示用户: 写得好")));
        type(a, "离线评论");
        a.findViewById(R.id.send_tv).performClick();
        // The latest dialog after the send is the progress spinner, and it must close within 5000
        // ms even though the request fails.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(Host.runUntil(5000, () -> !spinner.isShowing()));
    }

    @Test
    public void aReplyCachedWhileAnotherThreadReadsThePreferencesIsKept() throws Exception {
        // the post's reply is cached on one OkHttp thread while the comments' thread reaches PreferenceUtil
        Thread comments = new Thread(() -> {
            while (!Thread.interrupted()) {
                PreferenceUtil.getInstance().getCacheSp(Const.uid + "/api/circle/getCommentPagedList1");
            }
        });
        comments.start();
        for (int id = 0; id < 200; id++) {
            PreferenceUtil.getInstance().setCacheSp(Const.uid + "/api/circle/getRecentStoryInfo" + id, "{}");
        }
        // interrupt() ends the loop, and join() makes sure no read still runs while the written
        // keys are checked.
        comments.interrupt();
        comments.join();
        for (int id = 0; id < 200; id++) {
            // Every one of the 200 writes must read back unchanged.
            assertEquals("{}", PreferenceUtil.getInstance().getCacheSp(Const.uid + "/api/circle/getRecentStoryInfo" + id));
        }
    }

    @Test
    public void emojiPanelInsertsAnImageAndDeletesIt() throws Exception {
        Host.signIn();
        circle();
        YwxgInfoActivity a = open(post(Host.DEMO_TOKEN));
        a.findViewById(R.id.sendIv).performClick();
        // The emoji panel is bottom_layout.
        assertTrue(Host.runUntil(1000, () -> a.findViewById(R.id.bottom_layout).isShown()));
        // the 8 emojis of emoji.ini fill one page, however often screens load the list
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
        EditText et = a.findViewById(R.id.emoji_picker_et);
        a.onEmojiSelect("[微笑]");
        // The emoji is stored as its bracketed code text, drawn through an ImageSpan.
        assertEquals("[微笑]", et.getText().toString());
        assertTrue(et.getText().getSpans(0, et.length(), ImageSpan.class).length > 0);
        assertTrue(a.findViewById(R.id.send_tv).isEnabled());
        // "/DEL" removes the emoji, which empties the input and disables send again.
        a.onEmojiSelect("/DEL");
        assertFalse(a.findViewById(R.id.send_tv).isEnabled());
        // Tapping the input hides the emoji panel.
        et.performClick();
        assertTrue(Host.runUntil(1000, () -> !a.findViewById(R.id.bottom_layout).isShown()));
    }

    @Test
    public void shareOpensTheShareDialogWithThePostsPage() throws Exception {
        Host.signIn();
        circle();
        int id = post(Host.DEMO_TOKEN);
        YwxgInfoActivity a = open(id);
        a.findViewById(R.id.ywxyinfo_shareBtn).performClick();
        assertTrue(Host.runUntil(3000, () -> ShadowDialog.getLatestDialog() instanceof ClubShareDialog));
        // The share tap also raises the post's share count on the server to 1.
        assertEquals(1, postOnServer(id).get("shareCount").getAsInt());
    }

    @Test
    public void menuDeletesOwnPostAndClosesWithResult1() throws Exception {
        Host.signIn();
        circle();
        int id = post(Host.DEMO_TOKEN);
        YwxgInfoActivity a = open(id);
        a.findViewById(R.id.ywxyinfo_item_next).performClick();
        ClubMenuDialog menu = (ClubMenuDialog) ShadowDialog.getLatestDialog();
        // The author's own post gets three menu items, and item 2 is delete.
        assertEquals(3, ((GridView) menu.findViewById(R.id.club_menu_grid)).getAdapter().getCount());
        // The menu tests pause 1200 ms before each item click.
        Host.runUntil(1200, () -> false);
        GridView grid = menu.findViewById(R.id.club_menu_grid);
        grid.performItemClick(null, 2, 2);
        Host.runUntil(1200, () -> false);
        // Deleting asks for confirmation in a further dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(Host.runUntil(3000, a::isFinishing));
        assertEquals(1, shadowOf(a).getResultCode());
        // After deletion, fetching the post returns resultCode 2 instead of its body.
        assertEquals(2, api("/api/circle/getRecentStoryInfo", Host.DEMO_TOKEN, "recentId", id).get("resultCode").getAsInt());
    }

    @Test
    public void menuOnAnotherUsersPostCollectsButOffersNoDelete() throws Exception {
        Host.signIn();
        circle();
        // an author whose id ends in the viewer's id (e.g. 11 for 1) is still someone else
        String other = null;
        // Adds users with an empty phone until one has an id other than the viewer's that still
        // ends in it; for viewer 1, an id such as 11 qualifies.
        while (other == null) {
            com.jaltavan.quanz.stubs.backend.Api.User u = backend.api().addUser("", "小赵");
            if (u.id != Integer.parseInt(Const.uid) && String.valueOf(u.id).endsWith(Const.uid)) {
                other = backend.api().tokenFor(u);
            }
        }
        api("/api/circle/joinCircle", other, "circleId", circleId, "info", "");
        int id = post(other);
        YwxgInfoActivity a = open(id);
        a.findViewById(R.id.ywxyinfo_item_next).performClick();
        ClubMenuDialog menu = (ClubMenuDialog) ShadowDialog.getLatestDialog();
        GridView grid = menu.findViewById(R.id.club_menu_grid);
        // Another user's post gets two items: collect at 0 and report at 1.
        assertEquals(2, grid.getAdapter().getCount());
        Host.runUntil(1200, () -> false);
        grid.performItemClick(null, 0, 0);
        // Collecting runs in the background, so the server flag is polled.
        assertTrue(Host.runUntil(3000, () -> postOnServer(id).get("isHaveCollect").getAsBoolean()));
        // report: the second item opens the report screen for this post
        a.findViewById(R.id.ywxyinfo_item_next).performClick();
        GridView again = ShadowDialog.getLatestDialog().findViewById(R.id.club_menu_grid);
        Host.runUntil(1200, () -> false);
        again.performItemClick(null, 1, 1);
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(JuBaoActivity.class.getName(), report.getComponent().getClassName());
        // The report screen receives the post id as an int extra.
        assertEquals(id, report.getIntExtra("recentid", 0));
    }

    @Test
    public void menuReportsToTheScreenThatOpenedIt() throws Exception {
        Host.signIn();
        circle();
        int id = post(Host.DEMO_TOKEN);
        // A feed row's post built by hand, owned by the demo user and neither topped, essence nor
        // collected, so menus can be tested without opening the detail screen.
        com.jaltavan.quanz.mvp.bean.area.CircleItem.BodyBean item = new com.jaltavan.quanz.mvp.bean.area.CircleItem.BodyBean();
        item.setAutoId(String.valueOf(id));
        item.setPublishUserId(Const.uid);
        item.setIsTop("false");
        item.setIsEssence("false");
        item.setIsHaveCollect("false");
        java.util.List<Integer> first = new java.util.ArrayList<>();
        java.util.List<Integer> second = new java.util.ArrayList<>();
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument, 2, is the value the callback receives, and each menu gets its own
        // list.
        ClubMenuDialog menu = new ClubMenuDialog(feed, item, 2, first::add);
        // another row's menu is built meanwhile
        new ClubMenuDialog(Robolectric.buildActivity(Activity.class).setup().get(), item, 2, second::add);
        menu.show();
        Host.runUntil(1200, () -> false);
        ((GridView) menu.findViewById(R.id.club_menu_grid)).performItemClick(null, 0, 0);
        // Waits until either callback has fired, so the assertions below check which one it was.
        assertTrue(Host.runUntil(3000, () -> !first.isEmpty() || !second.isEmpty()));
        // Only the menu that was shown may report, once, with the value it was built with.
        assertEquals(java.util.Collections.singletonList(2), first);
        assertTrue(second.isEmpty());
    }

    @Test
    public void menuOfACollectedPostUncollectsIt() throws Exception {
        Host.signIn();
        circle();
        int id = post(Host.DEMO_TOKEN);
        api("/api/circle/addRecentCollectMark", Host.DEMO_TOKEN, "recentid", id);
        YwxgInfoActivity a = open(id);
        a.findViewById(R.id.ywxyinfo_item_next).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.club_menu_grid);
        Host.runUntil(1200, () -> false);
        // A collected post labels its first item "已收藏", and tapping it uncollects the post.
        assertTrue(Host.texts(grid).toString(), Host.texts(grid).contains("已收藏"));
        grid.performItemClick(null, 0, 0);
        assertTrue(Host.runUntil(3000, () -> !postOnServer(id).get("isHaveCollect").getAsBoolean()));
    }

    @Test
    public void addressOpensTheMapWithThePostsLocation() throws Exception {
        Host.signIn();
        circle();
        // This locationData replaces the empty default, so the post carries an area name and
        // coordinates.
        int id = post(Host.DEMO_TOKEN, "locationData", "{\"areaName\":\"西湖\",\"isShowLocation\":true,\"lat\":30.25,\"lon\":120.15}");
        YwxgInfoActivity a = open(id);
        assertEquals("西湖", ((TextView) a.findViewById(R.id.circle_address)).getText().toString());
        a.findViewById(R.id.circle_address).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AttendanceViewMap1.class.getName(), next.getComponent().getClassName());
        // The map screen receives the location as a JSON string containing the area name.
        assertTrue(next.getStringExtra("location").contains("西湖"));
    }

    @Test
    public void videoPostPlaysItsVideo() throws Exception {
        Host.signIn();
        circle();
        // A post with vedioData shows the play button.
        int id = post(Host.DEMO_TOKEN, "vedioData", "{\"videoURL\":\"http://files.example/v.mp4\",\"coverURL\":\"static/v.png\"}");
        YwxgInfoActivity a = open(id);
        a.findViewById(R.id.iv_video_play).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TCVodPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(id), next.getStringExtra("recentId"));
        // The player receives the same post id twice, as a String recentId and as an int videoId.
        assertEquals(id, next.getIntExtra("videoId", 0));
    }

    @Test
    public void imageTapOpensThePager() throws Exception {
        Host.signIn();
        circle();
        // With a single image the post shows it in one_img.
        int id = post(Host.DEMO_TOKEN, "data", "[{\"path\":\"static/a.png\",\"width\":300,\"height\":200}]");
        YwxgInfoActivity a = open(id);
        a.findViewById(R.id.one_img).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void goToCircleOpensTheCircleHome() throws Exception {
        Host.signIn();
        circle();
        YwxgInfoActivity a = open(post(Host.DEMO_TOKEN));
        // The title bar's next button leads to the circle, and the id travels as the String extra
        // circleid.
        a.findViewById(R.id.include_title_bar).findViewById(R.id.tv_title_next).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ThemeActiviy.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(circleId), next.getStringExtra("circleid"));
    }
}
