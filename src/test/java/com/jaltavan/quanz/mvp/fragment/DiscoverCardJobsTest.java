package com.jaltavan.quanz.mvp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.FindAdapter;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.view.Area.WapAboutFindActivity;
import com.jaltavan.quanz.mvp.view.Area.YwxgInfoActivity;
import com.jaltavan.quanz.stubs.backend.Api;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The discover tab's cards (FindAdapter in FindFragment). */
public class DiscoverCardJobsTest extends JobTest {

    @Test
    public void cardOpensThePostInOwnCirclesAndTheAboutPageElsewhere() throws Exception {
        int mine = api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", "我的圈", "payType", 1)
                .getAsJsonObject("body").get("autoId").getAsInt();
        int minePost = api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", mine, "content", "圈内动态")
                .getAsJsonObject("body").get("autoId").getAsInt();
        Api.User owner = backend.api().addUser("13900000004", "圈主丁");
        String token = backend.api().tokenFor(owner);
        int theirs = api("/api/circle/addCircle", token, "title", "别人的圈", "payType", 1)
                .getAsJsonObject("body").get("autoId").getAsInt();
        int theirPost = api("/api/circle/publishRecentStory", token, "circleId", theirs, "content", "圈外动态")
                .getAsJsonObject("body").get("autoId").getAsInt();
        // a user who has allowed location before (Robolectric would answer a request with no result)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home = Host.signIn();
        home.findViewById(R.id.icon_fx_layout).performClick();
        Host.runUntil(500, () -> false);
        home.findViewById(R.id.tv_find_title).performClick();
        RecyclerView[] found = new RecyclerView[1];
        assertTrue(Host.runUntil(10000, () -> (found[0] = cards(home.getWindow().getDecorView())) != null
                && found[0].getChildCount() == 2));
        RecyclerView cards = found[0];

        OnClickUtil.lastClickTime = 0;
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(WapAboutFindActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(theirPost, about.getIntExtra("recentId", 0));
        assertEquals(theirs, about.getIntExtra("circleId", 0));
        assertEquals("圈主丁", about.getStringExtra("username"));

        OnClickUtil.lastClickTime = 0;
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(YwxgInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("" + minePost, detail.getStringExtra("recentid"));
        assertEquals(mine, detail.getIntExtra("circleId", 0));
    }

    /** The list the discover page shows (the nearby page uses the same id). */
    private static RecyclerView cards(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof FindAdapter) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = cards(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
