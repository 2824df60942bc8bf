/*
 * Checks where the cards of two lists lead: a discover card for a post in another account's circle
 * opens the about page with the post, circle and owner name as extras, and a nearby circle card
 * shows its distance and opens the join page. othersCircleWithPost registers a second user and
 * seeds the circle and post under that user's token, storing owner and ownerToken as it goes.
 * deviceAt grants the location permission before placing the device, so the app reads a position
 * without asking. cards walks the window's view tree to find the discover list by its adapter
 * type.
 */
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
import com.jaltavan.quanz.mvp.view.Area.AboutCircleActivity;
import com.jaltavan.quanz.mvp.view.Area.WapAboutFindActivity;
import com.jaltavan.quanz.mvp.view.Area.WapAboutJionCircleActivity;
import com.jaltavan.quanz.stubs.backend.Api;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The discover tab's cards (FindAdapter) and the nearby circles' cards (FuJinAdapter). */
public class DiscoverCardJobsTest extends JobTest {

    /**
     * Set by othersCircleWithPost; the circle belongs to this user, not the signed-in demo
     * account, which is what makes it "someone else's".
     */
    private Api.User owner;
    private String ownerToken;

    /** Another user's circle (at the given place, or none) with one post. */
    private int[] othersCircleWithPost(String location) throws Exception {
        owner = backend.api().addUser("13900000004", "圈主丁");
        ownerToken = backend.api().tokenFor(owner);
        // The same location string goes on the circle and on the post; the empty string in the
        // first test leaves both without a place.
        int circle = api("/api/circle/addCircle", ownerToken, "title", "别人的圈", "payType", 1, "locationData", location)
                .getAsJsonObject("body").get("autoId").getAsInt();
        int post = api("/api/circle/publishRecentStory", ownerToken, "circleId", circle, "content", "圈外动态",
                "locationData", location)
                .getAsJsonObject("body").get("autoId").getAsInt();
        // Callers read ids[0] as the circle id and ids[1] as the post id.
        return new int[]{circle, post};
    }

    /** A user who has allowed location before, at the given place (Robolectric answers a request with no result). */
    private static void deviceAt(double lat, double lon) {
        // Granting first means a later permission check passes instead of opening a request, which
        // Robolectric would answer with no result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Host.deviceAt(lat, lon);
    }

    @Test
    public void cardOfAPostInSomeoneElsesCircleOpensTheAboutPage() throws Exception {
        int[] ids = othersCircleWithPost("");
        deviceAt(31.2304, 121.4737);
        Activity home = Host.signIn();
        // A condition that is never true just lets 300 ms of frames pass, so the following tap is
        // not swallowed.
        Host.runUntil(300, () -> false); // ButterKnife takes one tap per frame
        home.findViewById(R.id.icon_fx_layout).performClick();
        Host.runUntil(500, () -> false);
        home.findViewById(R.id.tv_find_title).performClick();
        RecyclerView[] found = new RecyclerView[1];
        // The one-element array lets the lambda hand the found view out; 1 + 1 children are the
        // banner row and the single post card.
        assertTrue(Host.runUntil(10000, () -> (found[0] = cards(home.getWindow().getDecorView())) != null
                && found[0].getChildCount() == 1 + 1));
        OnClickUtil.lastClickTime = 0;
        found[0].findViewHolderForAdapterPosition(1).itemView.performClick(); // after the banner
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(WapAboutFindActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(ids[1], about.getIntExtra("recentId", 0));
        assertEquals(ids[0], about.getIntExtra("circleId", 0));
        assertEquals("圈主丁", about.getStringExtra("username"));
    }

    @Test
    public void nearbyCircleCardShowsItsDistanceAndOpensTheJoinPage() throws Exception {
        // The circle is at latitude 31.2530 and the device at 31.2304 on the same longitude:
        // 0.0226 degrees of latitude is about 0.0226 × 111 km ≈ 2.5 km, the text the card must
        // show.
        int[] ids = othersCircleWithPost("{\"lat\":31.2530,\"lon\":121.4737,\"areaName\":\"虹口\",\"isShowLocation\":true}");
        deviceAt(31.2304, 121.4737);
        Activity home = Host.signIn();
        Host.runUntil(300, () -> false); // ButterKnife takes one tap per frame
        home.findViewById(R.id.icon_fx_layout).performClick();
        Host.runUntil(300, () -> false);
        home.findViewById(R.id.tv_about).performClick();
        assertTrue(Host.runUntil(10000, () -> home.findViewById(R.id.rl_more) != null
                && home.findViewById(R.id.rl_more).isShown()));
        home.findViewById(R.id.rl_more).performClick();
        Activity nearby = Host.follow(home);
        assertTrue(nearby instanceof AboutCircleActivity);
        RecyclerView list = nearby.findViewById(R.id.find_recyclerview);
        // Exactly one card, since the seeded circle is the only one with a place.
        assertTrue(Host.runUntil(10000, () -> list.getChildCount() == 1));
        View card = list.getChildAt(0);
        // The first argument is the failure message, so a failing run prints all texts the card
        // holds.
        assertTrue(Host.texts(card).toString(), Host.texts(card).contains("2.5 km"));
        OnClickUtil.lastClickTime = 0;
        card.performClick();
        Intent join = shadowOf(nearby).getNextStartedActivity();
        assertEquals(WapAboutJionCircleActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(ids[0], join.getIntExtra("circleId", 0));
    }

    /** The list the discover page shows (the nearby page uses the same id). */
    private static RecyclerView cards(View v) {
        // Depth-first search that returns the first RecyclerView whose adapter is a FindAdapter,
        // or null if the tree has none yet; matching by adapter rather than id keeps it from
        // picking the nearby list, which shares the id.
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
