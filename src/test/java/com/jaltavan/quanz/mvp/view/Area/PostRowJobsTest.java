/*
 * Drives the post rows of the circle feed, the collection list and a publisher's footprint list
 * through api() as the demo user. Each test seeds circles, posts, comments, likes or collect
 * marks, signs in, opens a screen with Robolectric and waits for its list to fill. It then taps
 * part of a row and checks the next started activity's class and extras, the latest dialog or
 * toast, or the backend's copy of the post. circleWithPost() fills circleId and postId, which
 * openCircle() and post() then read, so it must run first in the tests that use them; tests that
 * build their own circle set circleId themselves.
 */
package com.jaltavan.quanz.mvp.view.Area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.msg.request.VideoListBean;
import com.jaltavan.quanz.mvp.dsp.play.TCVodPlayerActivity;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.view.Area.widget.CommentListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The post rows of the feeds (CircleAdapter and its sisters): what a row shows and what its taps do. */
public class PostRowJobsTest extends JobTest {

    /**
     * Id of the circle the test opens: set by circleWithPost() or directly by tests that create
     * their own circle, and read by openCircle().
     */
    private int circleId;
    /**
     * Id of the post under test, read by post(); JUnit builds a new instance for each test, so it
     * never carries over from another test.
     */
    private int postId;

    /** The demo user's circle with one plain post in it. */
    private void circleWithPost() throws Exception {
        // Each reply carries the new record's autoId in its body, and both ids are read from
        // there.
        JsonObject c = api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", "读书会", "payType", 1);
        circleId = c.getAsJsonObject("body").get("autoId").getAsInt();
        JsonObject p = api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", circleId, "content", "今天读完了一本书");
        postId = p.getAsJsonObject("body").get("autoId").getAsInt();
    }

    /** The post as the backend now holds it. */
    private JsonObject post() throws Exception {
        // Reads the backend's current copy, so assertions see the effect of a tap rather than what
        // the row displays.
        return api("/api/circle/getRecentStoryInfo", Host.DEMO_TOKEN, "recentId", postId).getAsJsonObject("body");
    }

    private RecyclerView feed(Activity a) throws Exception {
        // One-slot array, because the lambda below can only assign into an effectively final
        // holder; the found list is handed back through it.
        RecyclerView[] found = new RecyclerView[1];
        // Polls for up to ten seconds until some list with the feed's id has at least one row; if
        // none appears, null is returned.
        Host.runUntil(10000, () -> {
            found[0] = findShownList(a.getWindow().getDecorView(), R.id.theme_fragment_recyle);
            return found[0] != null && found[0].getChildCount() > 0;
        });
        return found[0];
    }

    /**
     * Depth-first search for the first view with the given id that is a RecyclerView already
     * holding children, since findViewById would stop at the first view with the id even if it
     * shows no rows; returns null when nothing matches.
     */
    static RecyclerView findShownList(View v, int id) {
        if (v.getId() == id && v instanceof RecyclerView && ((RecyclerView) v).getChildCount() > 0) {
            return (RecyclerView) v;
        }
        // An id match with no rows also falls through to here, so lists nested inside it are still
        // searched.
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findShownList(g.getChildAt(i), id);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Opens the circle and waits for its own reply, which also sets the role that the row menu is built from. */
    private ThemeActiviy openCircle() throws Exception {
        // The circle id travels as a string extra named circleid.
        ThemeActiviy a = Robolectric.buildActivity(ThemeActiviy.class,
                new Intent().putExtra("circleid", "" + circleId)).setup().get();
        assertTrue(Host.runUntil(5000, () -> ((TextView) a.findViewById(R.id.club_name)).getText().length() > 0));
        return a;
    }

    @Test
    public void circleFeedRowShowsThePostAndOpensItsDetail() throws Exception {
        circleWithPost();
        Host.signIn();
        ThemeActiviy theme = openCircle();
        View row = feed(theme).getChildAt(0);
        // Cleared so that a guard on the time of the previous click does not swallow the row tap.
        OnClickUtil.lastClickTime = 0;
        // The message argument prints every text in the row when the content is missing.
        assertTrue(Host.texts(row).toString(), Host.texts(row).contains("今天读完了一本书"));
        row.performClick();
        // Robolectric records started activities instead of launching them; the next one is the
        // intent the row tap produced.
        Intent next = shadowOf(theme).getNextStartedActivity();
        assertEquals(YwxgInfoActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the post id as a string under recentid.
        assertEquals("" + postId, next.getStringExtra("recentid"));
    }

    @Test
    public void shareTapShowsTheShareDialogForThePost() throws Exception {
        circleWithPost();
        Host.signIn();
        RecyclerView list = feed(openCircle());
        list.getChildAt(0).findViewById(R.id.common_sharge).performClick();
        assertTrue(Host.runUntil(5000, () -> ShadowDialog.getLatestDialog() instanceof ClubShareDialog));
        // A count of exactly one after a single tap means the share was recorded once on the
        // backend.
        assertEquals(1, post().get("shareCount").getAsInt());
    }

    @Test
    public void sharingAPostDeletedMeanwhileSaysWhy() throws Exception {
        circleWithPost();
        Host.signIn();
        RecyclerView list = feed(openCircle());
        // Deleted after the feed has loaded, so the row is still on screen while the backend no
        // longer has the post.
        api("/api/circle/deleteRecentStory", Host.DEMO_TOKEN, "recentId", postId);
        list.getChildAt(0).findViewById(R.id.common_sharge).performClick();
        // The toast carries the backend's message that the post no longer exists.
        assertTrue(Host.runUntil(5000, () -> "动态不存在".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void likedAndCommentedRowDrawsItsDividerAndOwnCommentOffersDeletion() throws Exception {
        circleWithPost();
        // One comment and one like by the demo user, so the row has both a likes line and a
        // comment list.
        api("/api/circle/publishComment", Host.DEMO_TOKEN, "recentId", postId, "content", "写得好");
        api("/api/circle/likeRecentStory", Host.DEMO_TOKEN, "recentId", postId, "type", 1);
        Host.signIn();
        RecyclerView list = feed(openCircle());
        // likes and comments both shown: the line between them is drawn (opaque)
        assertEquals(0xfff3f3f5, ((ColorDrawable) list.getChildAt(0).findViewById(R.id.lin_dig).getBackground()).getColor());
        CommentListView comments = list.getChildAt(0).findViewById(R.id.commentList);
        // The comment is the demo user's own, and tapping its text brings up the delete dialog.
        comments.getChildAt(0).findViewById(R.id.commentTv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeletCommentDialog);
        OnClickUtil.lastClickTime = 0;
        dialog.findViewById(R.id.tv_confim).performClick();
        // Passes only once the backend's comment list for the post is empty.
        assertTrue(Host.runUntil(5000, () -> post().getAsJsonArray("commentList").size() == 0));
    }

    @Test
    public void singleImageOfALaterRowOpensThePagerAtItsOnlyImage() throws Exception {
        JsonObject c = api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", "摄影", "payType", 1);
        circleId = c.getAsJsonObject("body").get("autoId").getAsInt();
        // data is a JSON array of image entries, each with a path and a pixel size; this single
        // entry gives the row its single-image view.
        api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", circleId, "content", "一张照片",
                "data", "[{\"path\":\"static/p1.png\",\"width\":300,\"height\":200}]");
        // This text post is newer, so it takes the first row and the photo post becomes the
        // second.
        api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", circleId, "content", "后来的文字");
        Host.signIn();
        ThemeActiviy theme = openCircle();
        RecyclerView list = feed(theme);
        // The second row may bind later than the first, so the test waits for it before tapping.
        assertTrue(Host.runUntil(5000, () -> list.getChildCount() > 1));
        list.getChildAt(1).findViewById(R.id.one_img).performClick();
        Intent pager = shadowOf(theme).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        // With only one image the pager opens at index 0; the default of -1 makes a missing extra
        // fail.
        assertEquals(0, pager.getIntExtra("position", -1));
    }

    @Test
    public void collectionRowOpensThePostAndItsIconUncollectsIt() throws Exception {
        circleWithPost();
        // Marks the post as collected before the collection screen loads, so the screen lists
        // exactly this post.
        api("/api/circle/addRecentCollectMark", Host.DEMO_TOKEN, "recentid", postId);
        Host.signIn();
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        RecyclerView list = collect.findViewById(R.id.rv_search);
        assertTrue(Host.runUntil(10000, () -> list.getChildCount() == 1));
        assertTrue(Host.texts(list.getChildAt(0)).contains("今天读完了一本书"));
        OnClickUtil.lastClickTime = 0;
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(collect).getNextStartedActivity();
        assertEquals(YwxgInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("" + postId, detail.getStringExtra("recentid"));
        // Tapping the collect icon on a collected post removes the mark.
        list.getChildAt(0).findViewById(R.id.item_sc).performClick();
        // The backend must report the post as no longer collected before the icon is checked.
        assertTrue(Host.runUntil(5000, () -> !post().get("isHaveCollect").getAsBoolean()));
        // the row is rebound (a changed row may get a new view), so look it up each time
        assertTrue(Host.runUntil(5000, () -> shadowOf(((ImageView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_sc)).getDrawable()).getCreatedFromResId() == R.drawable.item_sc2));
    }

    @Test
    public void avatarOpensThePublishersFootprintWhoseRowOpensThePost() throws Exception {
        circleWithPost();
        Host.signIn();
        ThemeActiviy theme = openCircle();
        feed(theme).getChildAt(0).findViewById(R.id.headIv).performClick();
        // Host.follow gives the activity that the avatar tap started.
        Activity zuji = Host.follow(theme);
        assertTrue(zuji instanceof ZuJiActivity);
        RecyclerView list = zuji.findViewById(R.id.rv_search);
        // The demo user has published exactly one post, so the footprint list holds one row.
        assertTrue(Host.runUntil(10000, () -> list.getChildCount() == 1));
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(zuji).getNextStartedActivity();
        assertEquals(YwxgInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("" + postId, detail.getStringExtra("recentid"));
    }

    @Test
    public void deletingFromTheMenuDropsTheRow() throws Exception {
        circleWithPost();
        Host.signIn();
        RecyclerView list = feed(openCircle());
        // item_next opens the row's menu dialog, which holds a grid of actions.
        list.getChildAt(0).findViewById(R.id.item_next).performClick();
        GridView menu = ShadowDialog.getLatestDialog().findViewById(R.id.club_menu_grid);
        OnClickUtil.lastClickTime = 0;
        shadowOf(menu).performItemClick(2); // the owner's own post: collect, top, delete
        OnClickUtil.lastClickTime = 0;
        // A second dialog asks to confirm the delete, and its confirm button ends the flow.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The adapter itself must drop the item, not only the views.
        assertTrue(Host.runUntil(5000, () -> list.getAdapter().getItemCount() == 0));
        // The backend now answers a lookup of the post with resultCode 2 in place of a body.
        assertEquals(2, api("/api/circle/getRecentStoryInfo", Host.DEMO_TOKEN, "recentId", postId).get("resultCode").getAsInt());
    }

    @Test
    public void aRowThatShowedAQuestionShowsNoQuestionForAPostWithoutText() throws Exception {
        JsonObject c = api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", "摄影", "payType", 1);
        circleId = c.getAsJsonObject("body").get("autoId").getAsInt();
        // Empty content plus one image makes a post with no text.
        api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", circleId, "content", "",
                "data", "[{\"path\":\"static/p1.png\",\"width\":300,\"height\":200}]");
        // recentType 2 with askedUid 0 publishes a question; because it is newer, it fills the
        // first row.
        api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", circleId, "content", "谁有三脚架？",
                "recentType", 2, "askedUid", 0);
        Host.signIn();
        RecyclerView list = feed(openCircle());
        assertTrue(Host.runUntil(5000, () -> list.getChildCount() > 1));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_aq).getVisibility());
        // Deleting the question rebinds the rows: the photo post without text takes the question's row.
        list.getChildAt(0).findViewById(R.id.item_next).performClick();
        GridView menu = ShadowDialog.getLatestDialog().findViewById(R.id.club_menu_grid);
        OnClickUtil.lastClickTime = 0;
        // Index 2 is the delete action, as in the owner's menu above.
        shadowOf(menu).performItemClick(2);
        OnClickUtil.lastClickTime = 0;
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Both counts must reach one, so the list has re-laid out with only the photo post before
        // its row is read.
        assertTrue(Host.runUntil(5000, () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1));
        // The label must be hidden again and not left over from the question's binding.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_aq).getVisibility());
    }

    @Test
    public void videoCoverOpensThePlayerOnThatVideo() throws Exception {
        JsonObject c = api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", "短片", "payType", 1);
        circleId = c.getAsJsonObject("body").get("autoId").getAsInt();
        // vedioData is a JSON object holding the video and cover URLs; the post id is kept to
        // check the player's extras.
        postId = api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", circleId, "content", "一段视频",
                "vedioData", "{\"videoURL\":\"http://sys.circle-app.example/static/v1.mp4\",\"coverURL\":\"http://sys.circle-app.example/static/v1.png\"}")
                .getAsJsonObject("body").get("autoId").getAsInt();
        Host.signIn();
        ThemeActiviy theme = openCircle();
        RecyclerView list = feed(theme);
        OnClickUtil.lastClickTime = 0;
        list.getChildAt(0).findViewById(R.id.iv_video_frame).performClick();
        Intent player = shadowOf(theme).getNextStartedActivity();
        assertEquals(TCVodPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the post id as a string extra named recentId, capitalised differently
        // from the detail screen's recentid.
        assertEquals("" + postId, player.getStringExtra("recentId"));
        // The player also receives the playlist as a serializable list of VideoListBean.BodyBean,
        // whose first entry must hold the posted video URL.
        List<?> videos = (List<?>) player.getSerializableExtra("TCLIVE_INFO_LIST");
        assertEquals("http://sys.circle-app.example/static/v1.mp4",
                ((VideoListBean.BodyBean) videos.get(0)).getVedioObj().getVideoURL());
    }
}
