/*
 * Covers the question-and-answer screens of a circle that another user owns and the demo user has
 * joined. joinedCircle() creates that owner through the backend's Api, makes the owner's circle,
 * joins it as the demo user and opens it, storing owner, ownerToken and circleId for the test
 * body. Tests then publish questions as the demo user and answers with ownerToken, and open the
 * questioner list, the demo user's question list or the owner's answer list. They check row
 * labels, the activities that row buttons start, and that collecting from a row's menu leaves the
 * row in place.
 */
package com.jaltavan.quanz.mvp.view.Area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.stubs.backend.Api;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Q&A rows: the questioner list (TiWenItemAdapter) and the "my questions" post rows (CircleQuestionAdapter). */
public class QuestionRowJobsTest extends JobTest {

    /**
     * The circle's owner, whose id is used to address questions to that person.
     */
    private Api.User owner;
    /**
     * The owner's session token, used to create the circle and to answer questions.
     */
    private String ownerToken;
    private int circleId;

    /** Another user's circle, which the demo user has joined; opened as the demo user. */
    private ThemeActiviy joinedCircle() throws Exception {
        // A second user is needed so that the circle has an owner distinct from the demo user.
        owner = backend.api().addUser("13900000001", "圈主甲");
        ownerToken = backend.api().tokenFor(owner);
        circleId = api("/api/circle/addCircle", ownerToken, "title", "问答圈", "payType", 1)
                .getAsJsonObject("body").get("autoId").getAsInt();
        // The join happens on the backend before the screen opens, so the opened circle already
        // counts the demo user as a member.
        api("/api/circle/joinCircle", Host.DEMO_TOKEN, "circleId", circleId);
        Host.signIn();
        ThemeActiviy theme = Robolectric.buildActivity(ThemeActiviy.class,
                new Intent().putExtra("circleid", "" + circleId)).setup().get();
        // Opening counts as done only once the DataManger singleton holds this circle's info,
        // rather than null or another circle's.
        assertTrue(Host.runUntil(10000, () -> DataManger.getInstance().getCircleInfo() != null
                && DataManger.getInstance().getCircleInfo().getAutoId() == circleId));
        return theme;
    }

    private static RecyclerView rows(Activity a, int id) throws Exception {
        RecyclerView list = a.findViewById(id);
        // Needs more than one adapter item, not just a shown row; in the questioner list that
        // means the owner's row plus the closing row.
        assertTrue(Host.runUntil(10000, () -> list.getChildCount() > 0 && list.getAdapter().getItemCount() > 1));
        return list;
    }

    @Test
    public void questionerRowAsksThatPersonAndTheLastRowListsMyQuestions() throws Exception {
        ThemeActiviy theme = joinedCircle();
        theme.findViewById(R.id.club_tiwen).performClick();
        Activity tiwen = Host.follow(theme);
        RecyclerView list = rows(tiwen, R.id.tw_list);
        // The only questioner offered is the owner, in the first row.
        assertEquals("圈主甲", ((TextView) list.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
        OnClickUtil.lastClickTime = 0;
        // tv_fqtw starts a question addressed to the person on that row.
        list.getChildAt(0).findViewById(R.id.tv_fqtw).performClick();
        Intent ask = shadowOf(tiwen).getNextStartedActivity();
        assertEquals(SendTiWenActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("圈主甲", ask.getStringExtra("name"));
        // The asked person's user id arrives as an int extra named id; the default of 0 makes a
        // missing extra fail.
        assertEquals(owner.id, ask.getIntExtra("id", 0));
        // Row 1 is the closing row, whose tv_wdtw button opens the demo user's own questions.
        list.getChildAt(1).findViewById(R.id.tv_wdtw).performClick();
        assertEquals(ThemeMYTiwenActivity.class.getName(), shadowOf(tiwen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void answeredQuestionNamesTheAskerAndStaysWhenCollectedFromTheMenu() throws Exception {
        ThemeActiviy theme = joinedCircle();
        int q = api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", circleId, "content", "怎么入门？",
                "recentType", 2, "askedUid", owner.id).getAsJsonObject("body").get("autoId").getAsInt();
        api("/api/circle/answerCircleQuestions", ownerToken, "recentId", q, "content", "多读多写");
        ThemeMYTiwenActivity mine = Robolectric.buildActivity(ThemeMYTiwenActivity.class,
                new Intent().putExtra("num", 1)).setup().get();
        RecyclerView list = mine.findViewById(R.id.rv_search);
        assertTrue(Host.runUntil(10000, () -> list.getChildCount() == 1));
        // On an answered question addressed to one person, the label names the asker.
        assertEquals("演示用户提问", ((TextView) list.getChildAt(0).findViewById(R.id.item_aq)).getText().toString());
        list.getChildAt(0).findViewById(R.id.item_next).performClick();
        GridView menu = ShadowDialog.getLatestDialog().findViewById(R.id.club_menu_grid);
        OnClickUtil.lastClickTime = 0;
        // Item 0 of the menu grid is collect.
        shadowOf(menu).performItemClick(0);
        // Waits for the menu dialog to close after the tap.
        assertTrue(Host.runUntil(5000, () -> !ShadowDialog.getLatestDialog().isShowing()));
        // Collecting must not remove the row from this list.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void questionToEveryoneIsShownAsAskedOfEveryone() throws Exception {
        joinedCircle();
        // askedUid 0 addresses the question to everyone instead of one member.
        api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", circleId, "content", "谁有三脚架？",
                "recentType", 2, "askedUid", 0);
        ThemeMYTiwenActivity mine = Robolectric.buildActivity(ThemeMYTiwenActivity.class,
                new Intent().putExtra("num", 1)).setup().get();
        RecyclerView list = mine.findViewById(R.id.rv_search);
        assertTrue(Host.runUntil(10000, () -> list.getChildCount() == 1));
        // The label reads as asked of everyone.
        assertEquals("向所有人提问", ((TextView) list.getChildAt(0).findViewById(R.id.item_aq)).getText().toString());
    }

    @Test
    public void answerListRowStaysWhenCollectedFromTheMenu() throws Exception {
        joinedCircle();
        int q = api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", circleId, "content", "跑多远合适？",
                "recentType", 2, "askedUid", owner.id).getAsJsonObject("body").get("autoId").getAsInt();
        api("/api/circle/answerCircleQuestions", ownerToken, "recentId", q, "content", "五公里起步");
        ThemeTDAnaswerActivity answers = Robolectric.buildActivity(ThemeTDAnaswerActivity.class,
                new Intent().putExtra("userId", owner.id).putExtra("num", 1)).setup().get();
        RecyclerView list = answers.findViewById(R.id.rv_search);
        assertTrue(Host.runUntil(10000, () -> list.getChildCount() == 1));
        // The row shows the owner's answer text.
        assertTrue(Host.texts(list.getChildAt(0)).contains("五公里起步"));
        list.getChildAt(0).findViewById(R.id.item_next).performClick();
        GridView menu = ShadowDialog.getLatestDialog().findViewById(R.id.club_menu_grid);
        OnClickUtil.lastClickTime = 0;
        shadowOf(menu).performItemClick(0);
        assertTrue(Host.runUntil(5000, () -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
