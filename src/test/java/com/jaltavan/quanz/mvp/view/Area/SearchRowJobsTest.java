/*
 * Checks the three kinds of row in the combined search: a section title with a more link, a circle
 * row and a post row. A second user owns three circles whose titles contain the query and posts
 * once in the first of them. The demo user, who is in none of these circles, searches and taps one
 * row of each kind, checking the started activity and its extras.
 */
package com.jaltavan.quanz.mvp.view.Area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.stubs.backend.Api;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The rows of the combined circle-and-post search (SearchThemeItemAdapter). */
public class SearchRowJobsTest extends JobTest {

    /**
     * Scrolls the position into view and waits up to two seconds for its view holder, since
     * off-screen positions have none, then returns that holder's view.
     */
    private static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        Host.runUntil(2000, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void searchRowsOpenTheJoinPageTheFullCircleSearchAndThePost() throws Exception {
        Api.User owner = backend.api().addUser("13900000002", "圈主乙");
        String token = backend.api().tokenFor(owner);
        // first keeps the autoId of the first circle created; later ids leave it unchanged because
        // it is no longer 0.
        int first = 0;
        for (String title : new String[]{"读书一", "读书二", "读书三"}) {
            int id = api("/api/circle/addCircle", token, "title", title, "payType", 1)
                    .getAsJsonObject("body").get("autoId").getAsInt();
            first = first == 0 ? id : first;
        }
        int post = api("/api/circle/publishRecentStory", token, "circleId", first, "content", "读书笔记第一篇")
                .getAsJsonObject("body").get("autoId").getAsInt();
        Host.signIn();
        CircleAndThemeSearchActivity search = Robolectric.buildActivity(CircleAndThemeSearchActivity.class).setup().get();
        ((SearchView) search.findViewById(R.id.et_searchview)).setQuery("读书", true);
        RecyclerView list = search.findViewById(R.id.rv_search);
        // circle title, three circles, post title, one post
        assertTrue(Host.runUntil(10000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6));

        // rl_more on the circle section's title row opens the full circle search, passing the
        // query as specifiedText.
        row(list, 0).findViewById(R.id.rl_more).performClick();
        Intent more = shadowOf(search).getNextStartedActivity();
        assertEquals(CircleSearchActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("读书", more.getStringExtra("specifiedText"));

        View circle = row(list, 1);
        // The first circle's counts: one post and one member, its owner.
        assertTrue(Host.texts(circle).toString(), Host.texts(circle).contains("主题 1    成员 1"));
        circle.performClick();
        // The demo user is not in the circle, so the tap leads to the join page, which names the
        // owner.
        Intent join = shadowOf(search).getNextStartedActivity();
        assertEquals(WapAboutJionCircleActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("圈主乙", join.getStringExtra("username"));

        // Position 5 is the only post row, below the post section's title.
        row(list, 5).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(YwxgInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("" + post, detail.getStringExtra("recentid"));
    }
}
