/*
 * Exercises three screens: reporting a post, searching posts inside one circle, and searching
 * circles and posts together. The inherited helpers myCircle(), post(), start() and openCircle()
 * supply circle ids, post ids and started screens. Several tests follow failure paths, either with
 * the backend stopped or with Steps.replyTo() putting a chosen status, content type and body on
 * the search endpoint. They assert that the loading dialog closes and that any server message is
 * shown as a toast.
 */
package com.jaltavan.quanz.mvp.view.Area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.Steps;
import com.jaltavan.quanz.mvp.system.constant.Const;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Report a post (JuBaoActivity), search in a circle (ThemeSearchActivity), search everywhere (CircleAndThemeSearchActivity). */
public class SearchReportJobsTest extends ComposeMembersSearchBase {

    /**
     * Starts the report screen with the post id as an int extra, unlike the string extras the
     * detail screens take, and waits for its five reason rows; the wait's result is not asserted,
     * so a list that never fills only shows up in later steps.
     */
    private JuBaoActivity report(int recentId) throws Exception {
        JuBaoActivity a = start(JuBaoActivity.class, new Intent(RuntimeEnvironment.getApplication(), JuBaoActivity.class)
                .putExtra("recentid", recentId));
        RecyclerView list = a.findViewById(R.id.lv_jb);
        Host.runUntil(5000, () -> list.getChildCount() == 5);
        return a;
    }

    /**
     * Taps a reason row, then runs a measure and layout pass in a fixed 1080 by 1920 frame so that
     * the views the tap changes are laid out before the test reads them.
     */
    private static void tapRow(RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void reportsAPostWithATypedReason() throws Exception {
        Host.signIn();
        int id = post(Host.DEMO_TOKEN, myCircle("摄影圈"), "卖假相机");
        JuBaoActivity a = report(id);
        RecyclerView list = a.findViewById(R.id.lv_jb);
        tapRow(list, 4); // "其他": the reason whose autoId is the list size opens the text box
        assertEquals(View.VISIBLE, a.findViewById(R.id.et_qita).getVisibility());
        ((android.widget.EditText) a.findViewById(R.id.et_qita)).setText("骗钱");
        // tv_title_next confirms the report.
        a.findViewById(R.id.tv_title_next).performClick();
        // A successful report finishes the screen.
        assertTrue(Host.runUntil(5000, a::isFinishing));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmingWithoutAReasonShowsTheServersRefusal() throws Exception {
        Host.signIn();
        JuBaoActivity a = report(post(Host.DEMO_TOKEN, myCircle("摄影圈"), "卖假相机"));
        // Confirming with no reason picked still reaches the server, whose refusal the screen then
        // shows.
        a.findViewById(R.id.tv_title_next).performClick();
        assertTrue(Host.runUntil(5000, () -> "请选择举报原因".equals(ShadowToast.getTextOfLatestToast())));
        // The screen stays open so that a reason can still be chosen.
        assertFalse(a.isFinishing());
    }

    @Test
    public void confirmingOfflineWhenTheReasonsCouldNotLoadKeepsTheScreen() throws Exception {
        Host.signIn();
        int id = post(Host.DEMO_TOKEN, myCircle("摄影圈"), "卖假相机");
        // The backend is stopped before the screen starts, so loading the reasons fails.
        backend.stop();
        JuBaoActivity a = start(JuBaoActivity.class, new Intent(RuntimeEnvironment.getApplication(), JuBaoActivity.class)
                .putExtra("recentid", id));
        Host.runUntil(1000, () -> false); // the reason list fails to load
        a.findViewById(R.id.tv_title_next).performClick(); // it crashed: there was no reason list
        Host.runUntil(1000, () -> false);
        // A confirm made with no loaded reasons must leave the screen open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void searchesPostsInTheCurrentCircleAndOpensOne() throws Exception {
        Host.signIn();
        int circle = myCircle("摄影圈");
        int other = myCircle("钓鱼圈");
        int id = post(Host.DEMO_TOKEN, circle, "夜景摄影技巧");
        // A matching post in a second circle, which the in-circle search must leave out.
        post(Host.DEMO_TOKEN, other, "摄影不如钓鱼");
        ThemeSearchActivity search = searched(openCircle(circle), "摄影");
        RecyclerView list = search.findViewById(R.id.rv_search);
        assertTrue(Host.runUntil(5000, () -> list.getChildCount() > 0));
        // Exactly one hit, because the other circle's post is excluded.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(Host.texts(list).contains("夜景摄影技巧"));
        list.getChildAt(0).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(YwxgInfoActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets the id as a string.
        assertEquals(String.valueOf(id), next.getStringExtra("recentid"));
    }

    /** The circle's search button, then the text submitted in the search box. */
    private static ThemeSearchActivity searched(ThemeActiviy theme, String text) throws Exception {
        theme.findViewById(R.id.club_btn_search).performClick();
        ThemeSearchActivity search = (ThemeSearchActivity) Host.follow(theme);
        ((SearchView) search.findViewById(R.id.et_searchview)).setQuery(text, true);
        return search;
    }

    /** The session ended meanwhile: the search is answered -1 and the session renewed; the spinner closes (it stayed up). */
    @Test
    public void searchAfterTheSessionEndedClosesTheSpinner() throws Exception {
        Host.signIn();
        int circle = myCircle("摄影圈");
        post(Host.DEMO_TOKEN, circle, "夜景摄影技巧");
        ThemeActiviy theme = openCircle(circle);
        RecyclerView posts = theme.findViewById(R.id.theme_fragment_recyle);
        // The feed must have loaded before the token is blanked, so that only the search goes out
        // without a session.
        assertTrue(Host.runUntil(5000, () -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 1));
        Const.usertoken1 = "";
        searched(theme, "摄影");
        // The latest dialog right after submitting is the search's spinner.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(Host.runUntil(5000, () -> !spinner.isShowing()));
    }

    /** The server refuses the search with its message: the spinner closes and the message shows (the spinner stayed up). */
    @Test
    public void refusedSearchClosesTheSpinnerAndSaysWhy() throws Exception {
        Host.signIn();
        ThemeActiviy theme = openCircle(myCircle("摄影圈"));
        // Answers the search path with HTTP 200 and a JSON body whose resultCode 2 carries an
        // errorMsg, which the screen must show as its toast.
        Steps.replyTo("/searchRecentByContentPagedList", 200, "application/json;charset=utf-8",
                "{\"resultCode\":2,\"errorMsg\":\"圈子不存在\",\"body\":null}");
        searched(theme, "摄影");
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(Host.runUntil(5000, () -> !spinner.isShowing()));
        assertEquals("圈子不存在", ShadowToast.getTextOfLatestToast());
    }

    /** A gateway's error page in place of the search's reply: the spinner closes (the parse threw on OkHttp's thread). */
    @Test
    public void searchAnsweredWithAnErrorPageClosesTheSpinner() throws Exception {
        Host.signIn();
        ThemeActiviy theme = openCircle(myCircle("摄影圈"));
        // HTTP 502 with an HTML page, a body that the JSON parse cannot read.
        Steps.replyTo("/searchRecentByContentPagedList", 502, "text/html",
                "<html><head><title>502 Bad Gateway</title></head><body><h1>502 Bad Gateway</h1></body></html>");
        searched(theme, "摄影");
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(Host.runUntil(5000, () -> !spinner.isShowing()));
    }

    @Test
    public void searchesCirclesAndPostsEverywhere() throws Exception {
        Host.signIn();
        int circle = myCircle("摄影圈");
        post(Host.DEMO_TOKEN, circle, "夜景摄影技巧");
        CircleAndThemeSearchActivity search = start(CircleAndThemeSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CircleAndThemeSearchActivity.class));
        ((SearchView) search.findViewById(R.id.et_searchview)).setQuery("摄影", true);
        RecyclerView list = search.findViewById(R.id.rv_search);
        // Waits for the post's text, then checks the circle's title in the same rows.
        assertTrue(Host.runUntil(5000, () -> Host.texts(list).contains("夜景摄影技巧")));
        assertTrue(Host.texts(list).contains("摄影圈"));
        list.getChildAt(1).performClick(); // the circle row under its title; the demo user is in it
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ThemeActiviy.class.getName(), next.getComponent().getClassName());
        // Tapping a circle that the user belongs to opens that circle itself, with its id as a
        // string under circleid.
        assertEquals(String.valueOf(circle), next.getStringExtra("circleid"));
    }
}
