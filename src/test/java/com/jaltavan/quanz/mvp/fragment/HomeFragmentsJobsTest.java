package com.jaltavan.quanz.mvp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.view.Area.ThemeActiviy;

import org.junit.Test;

/** The home tabs' own jobs beyond showing their data: the circles grid's empty hint and tapping a circle. */
public class HomeFragmentsJobsTest extends JobTest {

    private static Activity home() throws Exception {
        Activity home = Host.signIn();
        assertTrue(Host.runUntil(3000, () -> ((ViewGroup) home.findViewById(R.id.content)).getChildCount() > 0));
        return home;
    }

    private int newCircle(String title) throws Exception {
        return api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", title, "coverUrl", "static/cover.png", "intro", "简介")
                .getAsJsonObject("body").get("autoId").getAsInt();
    }

    @Test
    public void circlesTabWithoutCirclesShowsTheEmptyHint() throws Exception {
        Activity home = home();
        assertTrue(Host.runUntil(5000, () -> Host.texts(home.findViewById(R.id.content)).contains("还没有加入圈子")));
    }

    @Test
    public void tappingACircleOpensItsPostList() throws Exception {
        int circle = newCircle("登山圈");
        api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", circle, "content", "周六爬香山");
        Activity home = home();
        RecyclerView grid = home.findViewById(R.id.qz_layout_gd);
        assertTrue(Host.runUntil(5000, () -> grid.getAdapter().getItemCount() == 2));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity theme = Host.follow(home);
        assertTrue(theme instanceof ThemeActiviy);
        assertEquals(String.valueOf(circle), theme.getIntent().getStringExtra("circleid"));
        assertTrue(Host.runUntil(5000, () -> Host.texts(theme.findViewById(R.id.theme_fragment_recyle)).contains("周六爬香山")));
    }
}
