/*
 * Checks what HomeActivity's bottom tabs show for the demo account, after data is put in place
 * through the API and the backend helper. home() signs in and waits for the content container to
 * get a child. Each test then clicks a tab's layout and polls the visible texts, gathered by
 * Host.texts, for the expected strings. The messages test first sends an IM message from a second
 * user, and the find/nearby test first creates a located circle, a post by another member and a
 * device position. page() walks the fragment tree to reach one pager page's view.
 */
package com.jaltavan.quanz.mvp.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.fragment.AboutFragment;
import com.jaltavan.quanz.mvp.fragment.FindAndNearbyFragment;
import com.jaltavan.quanz.mvp.fragment.FindFragment;
import com.jaltavan.quanz.stubs.backend.Api;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** HomeActivity's four tabs, each opened from its bottom button, showing the stand-in's data for the demo account. */
public class HomeTabsJobsTest extends JobTest {

    /**
     * Texts under R.id.content, the container the tabs are shown in; they are gathered anew on
     * each call, so a polling condition sees the tab currently shown.
     */
    private static List<String> shown(Activity home) {
        return Host.texts(home.findViewById(R.id.content));
    }

    /** Signs in and waits for HomeActivity's start (it shows its first tab after a second). */
    private static Activity home() throws Exception {
        Activity home = Host.signIn();
        assertTrue(Host.runUntil(3000, () -> ((ViewGroup) home.findViewById(R.id.content)).getChildCount() > 0));
        return home;
    }

    private int newCircle(String token, String title, String location) throws Exception {
        // Only title, cover, intro and location are sent; the body's autoId is returned as the new
        // circle's id.
        return api("/api/circle/addCircle", token, "title", title, "coverUrl", "static/cover.png", "intro", "简介",
                "locationData", location).getAsJsonObject("body").get("autoId").getAsInt();
    }

    @Test
    public void messagesTabShowsTheAccountsConversations() throws Exception {
        // The demo account's IM id is the userId from a token login; the conversation below is
        // addressed to it.
        String demoId = api("/api/account/loginbytoken", Host.DEMO_TOKEN).getAsJsonObject("body").get("userId").getAsString();
        Api.User other = backend.api().addUser("13800000002", "小王");
        TIMManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Logging into the IM SDK as the other user makes the message go from them to the demo
        // account, whose messages tab is then expected to show it.
        TIMManager.getInstance().login(String.valueOf(other.id), "sig", null);
        TIMMessage msg = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("晚上一起拍照吗");
        msg.addElement(text);
        // No callback is passed and the send is not awaited; the polling after the tab opens
        // covers the delay.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, demoId).sendMessage(msg, null);

        Activity home = home();
        home.findViewById(R.id.icon_ms_layout).performClick();
        assertTrue(Host.runUntil(5000, () -> shown(home).contains("晚上一起拍照吗")));
    }

    /** The view of the tab page of the given class inside the find/nearby pager. */
    private static View page(Activity home, Class<? extends Fragment> type) {
        // Looks through the activity's top-level fragments for a FindAndNearbyFragment, then
        // through its child fragments for the first one of the requested type. It throws an
        // AssertionError when none matches, for instance before the pager has created that page.
        for (Fragment tab : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (tab instanceof FindAndNearbyFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(page)) {
                        return page.getView();
                    }
                }
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void findAndNearbyTabShowsNearbyAndRecommendedPosts() throws Exception {
        // The circle, the post and the device fix all use this point, so the distances shown
        // derive only from the device offset below.
        String here = "{\"lat\":39.9087,\"lon\":116.3975,\"areaName\":\"故宫博物院\"}";
        int circle = newCircle(Host.DEMO_TOKEN, "故宫圈", here);
        Api.User other = backend.api().addUser("13800000003", "小李");
        String otherToken = backend.api().tokenFor(other);
        api("/api/circle/joinCircle", otherToken, "circleId", circle);
        api("/api/circle/publishRecentStory", otherToken, "circleId", circle, "content", "午门排队很长", "locationData", here);
        // Location permission is granted before the device position is set, so the nearby page can
        // read a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The fix lies 0.0003 degrees of latitude (about 33 m) from the circle and the post, which
        // the nearby page is expected to show as 0.1km.
        Host.deviceAt(39.9090, 116.3975);

        Activity home = home();
        home.findViewById(R.id.icon_fx_layout).performClick();
        // Nearby (page 0): the circle in the header, the post, each at its distance from the fix.
        assertTrue(Host.runUntil(5000, () -> Host.texts(page(home, AboutFragment.class)).equals(Arrays.asList(
                "附近的圈子", "更多", "故宫圈", "0.1km", "午门排队很长", "0.1km", "小李", "故宫博物院"))));
        // Find (page 1): the recommended post with its author and circle; the title bar marks the page.
        TextView findTitle = home.findViewById(R.id.tv_find_title);
        // Clicking the find title switches the pager to the find page; the title's color is then
        // checked against colorhuiffffff.
        findTitle.performClick();
        // Only requires these texts to be present, in any order, unlike the exact list expected on
        // the nearby page.
        assertTrue(Host.runUntil(5000, () -> Host.texts(page(home, FindFragment.class)).containsAll(Arrays.asList(
                "午门排队很长", "故宫圈", "小李"))));
        assertEquals(home.getResources().getColor(R.color.colorhuiffffff), findTitle.getCurrentTextColor());
    }

    @Test
    public void meTabShowsTheAccount() throws Exception {
        // uniqueID from a token login is the code the me tab shows after "ID：".
        String code = api("/api/account/loginbytoken", Host.DEMO_TOKEN).getAsJsonObject("body").get("uniqueID").getAsString();
        Activity home = home();
        home.findViewById(R.id.icon_me_layout).performClick();
        assertTrue(Host.runUntil(5000, () -> shown(home).contains("演示用户") && shown(home).contains("ID：" + code)));
    }
}
