/*
 * Exercises the post list screens built on rv_search: the feed AreaActivity, ThemeMYTiwenActivity,
 * ThemeTDAnaswerActivity and ZuJiActivity. Each test signs in and seeds circles, members, posts,
 * answers and comments through the backend API. It then opens a screen directly with start or from
 * home and waits for the first bound row. From there it checks the row's texts, clicks the like,
 * comment, reply or delete controls, and verifies the result both in the row and through
 * getRecentStoryInfo. Screens that read the current circle from DataManger need openCircle first,
 * which copies the backend's circle info into that singleton.
 */
package com.jaltavan.quanz.mvp.view.Area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.im.imactivity.ChatActivity;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.stubs.backend.Api;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** The list screens of posts: the feed (动态), my questions, his answers, a user's footprint. */
public class AreaJobsTest extends JobTest {

    /** A circle of the demo account's, by its own API; returns the circle id. */
    private int circle(String title) throws Exception {
        return api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", title, "payType", 1)
                .getAsJsonObject("body").get("autoId").getAsInt();
    }

    /**
     * The extra pairs in more are appended after the defaults. For example, ("recentType", 2,
     * "askedUid", id) yields ten entries, and key/value pairs stay aligned only while more has an
     * even length.
     */
    private JsonObject post(String token, int circleId, String content, Object... more) throws Exception {
        Object[] fields = {"circleId", circleId, "content", content, "recentType", 1};
        Object[] all = new Object[fields.length + more.length];
        System.arraycopy(fields, 0, all, 0, fields.length);
        System.arraycopy(more, 0, all, fields.length, more.length);
        return api("/api/circle/publishRecentStory", token, all).getAsJsonObject("body");
    }

    /** The first row of the screen's list once it is bound. */
    private static View firstRow(Activity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.rv_search);
        // Waits for position 0 to be bound rather than counted, because the caller reads its item
        // view at once.
        assertTrue(Host.runUntil(5000, () -> list.findViewHolderForAdapterPosition(0) != null));
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private JsonObject postInfo(int id) throws Exception {
        return api("/api/circle/getRecentStoryInfo", Host.DEMO_TOKEN, "recentId", id).getAsJsonObject("body");
    }

    @Test
    public void feedShowsMyPostsAndTakesALikeAndAComment() throws Exception {
        Activity home = Host.signIn();
        int id = post(Host.DEMO_TOKEN, circle("读书会"), "今天读完了一本书").get("autoId").getAsInt();
        home.findViewById(R.id.img_dt1).performClick();
        Activity feed = Host.follow(home);
        assertTrue(feed instanceof AreaActivity);
        View row = firstRow(feed);
        assertTrue(Host.texts(row).contains("今天读完了一本书"));

        row.findViewById(R.id.ll_fav).performClick();
        // The like is confirmed on the backend by the size of likeList.
        assertTrue(Host.runUntil(5000, () -> postInfo(id).getAsJsonArray("likeList").size() == 1));

        // The row is looked up again, because the holder at position 0 can change when the list
        // rebinds after the like.
        firstRow(feed).findViewById(R.id.common_num).performClick();
        // Tapping the comment count must show the input bar before any text is typed.
        assertEquals(View.VISIBLE, feed.findViewById(R.id.editTextBodyLl).getVisibility());
        ((EditText) feed.findViewById(R.id.emoji_picker_et)).setText("写得好");
        feed.findViewById(R.id.send_tv).performClick();
        // Joins the row's texts into one string, so the comment matches even inside a longer text.
        assertTrue(Host.runUntil(5000, () -> Host.texts(firstRow(feed)).toString().contains("写得好")));
        assertEquals("写得好", postInfo(id).getAsJsonArray("commentList").get(0).getAsJsonObject()
                .get("commentTxt").getAsString());
    }

    /** Another member of the circle: its user and token. */
    private Api.User member(int circleId, String nick) throws Exception {
        // The phone number is derived from the circle id so each member is distinct: circle 7
        // gives "1390000" + "1007", which is "13900001007".
        Api.User u = backend.api().addUser("1390000" + (1000 + circleId), nick);
        // resultCode 1 is the accepted join; anything else fails the test here.
        assertEquals(1, api("/api/circle/joinCircle", backend.api().tokenFor(u), "circleId", circleId)
                .get("resultCode").getAsInt());
        return u;
    }

    /** What the circle screen leaves when the user has opened the circle. */
    private void openCircle(int circleId) throws Exception {
        // Fetches the circle's info and stores its body in the DataManger singleton, where the
        // list screens look for the current circle.
        JsonObject info = api("/api/circle/getCircleInfo", Host.DEMO_TOKEN, "circleId", circleId);
        DataManger.getInstance().setCircleInfo(new Gson().fromJson(info, CircleInfo.class).getBody());
    }

    private static <T extends Activity> T start(Class<T> type, Intent extras) {
        // setClass fills in the component on the given intent, so callers pass only the extras.
        return Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static String title(Activity screen) {
        // The texts are flattened with toString, so contains matches a substring such as the title
        // with its count.
        return Host.texts(screen.findViewById(R.id.include_title_bar)).toString();
    }

    @Test
    public void myQuestionsListsWhatIAskedInThisCircle() throws Exception {
        Host.signIn();
        int circleId = circle("问答圈");
        Api.User teacher = member(circleId, "老师");
        // recentType 2 with askedUid turns the post into a question addressed to the teacher.
        post(Host.DEMO_TOKEN, circleId, "这道题怎么做?", "recentType", 2, "askedUid", teacher.id);
        openCircle(circleId);
        // The num extra is the count the title shows, "(1)" for num 1.
        Activity mine = start(ThemeMYTiwenActivity.class, new Intent().putExtra("num", 1));
        assertTrue(title(mine).contains("我的提问(1)"));
        assertTrue(Host.texts(firstRow(mine)).toString().contains("这道题怎么做?"));
    }

    @Test
    public void hisAnswersListsWhatTheMemberAnswered() throws Exception {
        Host.signIn();
        int circleId = circle("问答圈");
        Api.User teacher = member(circleId, "老师");
        int q = post(Host.DEMO_TOKEN, circleId, "这道题怎么做?", "recentType", 2, "askedUid", teacher.id)
                .get("autoId").getAsInt();
        // The teacher answers with their own token, so the answer belongs to teacher.id.
        api("/api/circle/answerCircleQuestions", teacher.token, "recentId", q, "content", "先画图再列方程");
        openCircle(circleId);
        Activity his = start(ThemeTDAnaswerActivity.class, new Intent().putExtra("userId", teacher.id).putExtra("num", 1));
        assertTrue(title(his).contains("他的回答(1)"));
        assertTrue(Host.texts(firstRow(his)).toString().contains("先画图再列方程"));
    }

    @Test
    public void footprintListsAMembersPostsAndOffersAPrivateMessage() throws Exception {
        Host.signIn();
        int circleId = circle("跑步圈");
        Api.User runner = member(circleId, "跑者");
        post(runner.token, circleId, "晨跑十公里");
        // Here userid goes as a String, unlike the int userId of the answers screen.
        Activity his = start(ZuJiActivity.class, new Intent().putExtra("userid", "" + runner.id).putExtra("username", "跑者"));
        assertTrue(title(his).contains("Ta的足迹"));
        assertTrue(Host.texts(firstRow(his)).toString().contains("晨跑十公里"));
        // The title bar's right-hand action must start ChatActivity.
        his.findViewById(R.id.include_title_bar).findViewById(R.id.tv_title_next).performClick();
        Intent chat = shadowOf(his).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void deletingMyCommentOnMyFootprintTakesItOff() throws Exception {
        Host.signIn();
        int id = post(Host.DEMO_TOKEN, circle("跑步圈"), "晨跑十公里").get("autoId").getAsInt();
        api("/api/circle/publishComment", Host.DEMO_TOKEN, "recentId", id, "content", "打卡第一天", "parentId", 0);
        // Const.uid is the signed-in account's id, so the screen titles itself as the user's own
        // footprint.
        Activity mine = start(ZuJiActivity.class, new Intent().putExtra("userid", Const.uid).putExtra("username", Const.nickname));
        assertTrue(title(mine).contains("我的足迹"));
        assertTrue(Host.texts(firstRow(mine)).toString().contains("打卡第一天"));

        // Tapping the comment opens a dialog, and tv_confim confirms the deletion.
        firstRow(mine).findViewById(R.id.commentTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confim).performClick();
        assertTrue(Host.runUntil(5000, () -> postInfo(id).getAsJsonArray("commentList").size() == 0));
        assertTrue(Host.runUntil(2000, () -> !Host.texts(firstRow(mine)).toString().contains("打卡第一天")));
    }

    @Test
    public void scrollingToTheEndOfTheFeedLoadsTheNextPage() throws Exception {
        Host.signIn();
        int circleId = circle("日记圈");
        // Twelve posts, two more than the first page of ten.
        for (int i = 1; i <= 12; i++) {
            post(Host.DEMO_TOKEN, circleId, "第" + i + "天");
        }
        Activity feed = start(AreaActivity.class, new Intent());
        RecyclerView list = feed.findViewById(R.id.rv_search);
        // Ten rows is the first page. Scrolling to index 9, the last loaded row, must fetch the
        // remaining two.
        assertTrue(Host.runUntil(5000, () -> list.getAdapter().getItemCount() == 10));
        list.smoothScrollToPosition(9);
        assertTrue(Host.runUntil(8000, () -> list.getAdapter().getItemCount() == 12));
    }

    @Test
    public void replyingToAMembersCommentNamesThemInTheRow() throws Exception {
        Host.signIn();
        int circleId = circle("读书会");
        int id = post(Host.DEMO_TOKEN, circleId, "推荐一本书").get("autoId").getAsInt();
        Api.User reader = member(circleId, "书友");
        api("/api/circle/publishComment", reader.token, "recentId", id, "content", "哪里能买到?", "parentId", 0);
        Activity feed = start(AreaActivity.class, new Intent());

        // Tapping another member's comment opens the input as a reply. The expected row text is
        // Const.nickname, the reply word, the commenter's nick, a colon, then the text.
        firstRow(feed).findViewById(R.id.commentTv).performClick();
        assertEquals(View.VISIBLE, feed.findViewById(R.id.editTextBodyLl).getVisibility());
        ((EditText) feed.findViewById(R.id.emoji_picker_et)).setText("书店就有");
        feed.findViewById(R.id.send_tv).performClick();
        assertTrue(Host.runUntil(5000, () -> Host.texts(firstRow(feed)).contains(Const.nickname + " 回复 书友: 书店就有")));
    }
}
