package com.jaltavan.quanz.mvp.view.Area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.system.utils.LocationUtils;
import com.jaltavan.quanz.stubs.backend.Api;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Nearby circles (AboutCircleActivity): the grid of circles around the user's location and the join page. */
public class NearbyCirclesJobsTest extends ComposeMembersSearchBase {

    @Test
    public void showsCirclesNearbyAndOpensTheJoinPage() throws Exception {
        Host.signIn();
        Api.User bob = backend.api().addUser("13900000002", "鲍勃");
        String bobToken = backend.api().tokenFor(bob);
        JsonObject near = api("/api/circle/addCircle", bobToken, "title", "外滩夜跑", "intro", "一起跑步",
                "locationData", "{\"lat\":31.2400,\"lon\":121.4900,\"areaName\":\"外滩\",\"isShowLocation\":true}");
        api("/api/circle/addCircle", bobToken, "title", "北京胡同", "intro", "老北京",
                "locationData", "{\"lat\":39.9000,\"lon\":116.4000,\"areaName\":\"东城\",\"isShowLocation\":true}");
        LocationUtils.my_lat = 31.23f;
        LocationUtils.my_long = 121.47f;

        AboutCircleActivity nearby = start(AboutCircleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutCircleActivity.class));
        RecyclerView grid = nearby.findViewById(R.id.find_recyclerview);
        assertTrue(Host.runUntil(5000, () -> grid.getChildCount() == 2));
        System.out.println("NEARBY " + Host.texts(grid));
        assertTrue(Host.texts(grid.getChildAt(0)).contains("外滩夜跑")); // nearest first
        Host.runUntil(1100, () -> false); // rows ignore a tap within a second of the last one
        grid.getChildAt(0).performClick();
        Intent next = shadowOf(nearby).getNextStartedActivity();
        assertEquals(WapAboutJionCircleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(near.getAsJsonObject("body").get("autoId").getAsInt(), next.getIntExtra("circleId", 0));
        assertEquals("外滩夜跑", next.getStringExtra("circlename"));
        assertFalse(next.getBooleanExtra("isInCircle", true));
    }
}
