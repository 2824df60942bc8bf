/*
 * Tests the nearby-circle grid of AboutCircleActivity against a stubbed backend, covering what it
 * shows when offline and how its paging recovers from a failed page. Each test grants
 * fine-location permission, signs in and seeds circles through the backend's API before opening
 * the screen with nearby(). The seeded circles sit at fixed coordinates next to the position
 * written into LocationUtils. Calling backend.stop() makes the screen's requests fail. After
 * backOnline() the seeding helper is run again before the next drag.
 */
package com.jaltavan.quanz.mvp.view.Area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.Steps;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.utils.LocationUtils;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;
import com.jaltavan.quanz.stubs.backend.Api;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Nearby circles (AboutCircleActivity): the grid of circles around the user's location, offline. */
public class NearbyCirclesJobsTest extends ComposeMembersSearchBase {

    /** 鲍勃's circle near the user (with a post, so the find feed has it) and one far away; the user's location. */
    private void circlesAround() throws Exception {
        // The second user authors every seeded circle; its token is passed to each API call below.
        Api.User bob = backend.api().addUser("13900000002", "鲍勃");
        String bobToken = backend.api().tokenFor(bob);
        // The near circle sits at 31.24, 121.49 and the user at 31.23, 121.47, which is 0.01
        // degrees of latitude and 0.02 of longitude apart, while the second circle at 39.90,
        // 116.40 is about 8.7 degrees further north.
        int nearCircle = api("/api/circle/addCircle", bobToken, "title", "外滩夜跑", "intro", "一起跑步",
                "locationData", "{\"lat\":31.2400,\"lon\":121.4900,\"areaName\":\"外滩\",\"isShowLocation\":true}")
                .getAsJsonObject("body").get("autoId").getAsInt();
        // The post is what puts "跑步打卡" into the find feed, whose cached page the first test
        // checks.
        api("/api/circle/publishRecentStory", bobToken, "circleId", nearCircle, "content", "跑步打卡", "recentType", 1);
        api("/api/circle/addCircle", bobToken, "title", "北京胡同", "intro", "老北京",
                "locationData", "{\"lat\":39.9000,\"lon\":116.4000,\"areaName\":\"东城\",\"isShowLocation\":true}");
        // These static fields hold the user's position and are written before nearby() starts the
        // activity.
        LocationUtils.my_lat = 31.23f;
        LocationUtils.my_long = 121.47f;
    }

    /**
     * Each call starts a new activity instance and waits up to 5000 ms for exactly rows children;
     * the wait's result is not asserted, so a timeout does not fail here and callers assert
     * afterwards where it matters.
     */
    private AboutCircleActivity nearby(int rows) throws Exception {
        AboutCircleActivity a = start(AboutCircleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutCircleActivity.class));
        RecyclerView grid = a.findViewById(R.id.find_recyclerview);
        Host.runUntil(5000, () -> grid.getChildCount() == rows);
        return a;
    }

    @Test
    public void offlineItShowsTheLastNearbyCirclesNotTheFindFeed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home = Host.signIn();
        circlesAround();
        nearby(2);
        // This first visit runs online, so the grid's two circles are loaded and can be cached
        // before the backend stops.
        home.findViewById(R.id.icon_fx_layout).performClick(); // the find feed caches its own page
        String findKey = Const.uid + "/api/Square/getFindRecentListByNewRule";
        // Proves the find feed's cache holds the post text, so the offline grid below could be
        // confused with it.
        assertTrue(Host.runUntil(5000, () -> PreferenceUtil.getInstance().getCacheSp(findKey).contains("跑步打卡")));
        backend.stop();
        // With the backend stopped, the two circles must come from the grid's own earlier result,
        // with the near circle in the first cell.
        RecyclerView grid = nearby(2).findViewById(R.id.find_recyclerview);
        assertEquals(2, grid.getChildCount());
        assertTrue(Host.texts(grid.getChildAt(0)).contains("外滩夜跑"));
    }

    /** Seven circles near the user (a page holds six) and the user's location. */
    private void sevenCirclesAround() throws Exception {
        String bobToken = backend.api().tokenFor(backend.api().addUser("13900000002", "鲍勃"));
        // All seven circles share one spot, so with six per page the first page is full and the
        // second holds one circle.
        for (int i = 1; i <= 7; i++) {
            api("/api/circle/addCircle", bobToken, "title", "夜跑" + i, "intro", "一起跑步",
                    "locationData", "{\"lat\":31.2400,\"lon\":121.4900,\"areaName\":\"外滩\",\"isShowLocation\":true}");
        }
        LocationUtils.my_lat = 31.23f;
        LocationUtils.my_long = 121.47f;
    }

    @Test
    public void nextPageThatFailedOfflineAddsNoCircleTwiceAndLoadsOnTheNextDrag() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Host.signIn();
        sevenCirclesAround();
        RecyclerView grid = nearby(6).findViewById(R.id.find_recyclerview);
        // Checks the adapter itself holds six items, not only that six child views are laid out.
        assertTrue(Host.runUntil(5000, () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6));
        // Scrolling to position 5, the last loaded item, puts the grid at its end before the drag.
        grid.scrollToPosition(5);
        assertTrue(Host.runUntil(5000, () -> grid.findViewHolderForAdapterPosition(5) != null));
        backend.stop();
        Steps.drag(grid);
        assertTrue(Host.runUntil(5000, () -> ShadowToast.showedToast("当前网络状况不佳！请检查是否联网")));
        // The failed page must leave the adapter at six, adding nothing.
        assertEquals(6, grid.getAdapter().getItemCount());
        backOnline(); // the restarted server holds the same circles
        sevenCirclesAround();
        Steps.drag(grid);
        // Exactly 7 means the retried page added its one circle and did not add any of the first
        // six again.
        assertTrue(Host.runUntil(5000, () -> grid.getAdapter().getItemCount() == 7));
    }

    @Test
    public void draggingTheGridThatFailedOfflineShowsTheNextPageOnceOnline() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Host.signIn();
        // The backend stops before the screen opens, so the first page request fails and shows the
        // toast.
        backend.stop();
        RecyclerView grid = start(AboutCircleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutCircleActivity.class)).findViewById(R.id.find_recyclerview);
        assertTrue(Host.runUntil(5000, () -> ShadowToast.showedToast("当前网络状况不佳！请检查是否联网")));
        backOnline();
        sevenCirclesAround();
        Steps.drag(grid);
        // One child matches the single circle that falls beyond a six-circle page.
        assertTrue(Host.runUntil(5000, () -> grid.getChildCount() == 1));
    }
}
