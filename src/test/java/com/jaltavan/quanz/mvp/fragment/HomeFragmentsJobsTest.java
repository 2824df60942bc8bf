/*
 * Drives the home tabs through taps, pulls and drags under Robolectric against the stub backend:
 * the circles grid (empty hint, opening a circle, reload after its settings change, paging and an
 * offline retry), the find and nearby pages (location permission, offline refresh and paging,
 * gateway error pages, the banner row and the loading dialog) and the me tab (invite code dialog
 * and exit). Each test seeds data with api, signs in through home() and waits on Host.runUntil
 * rather than fixed sleeps. Offline cases call backend.stop and later backOnline, then seed again
 * what the next request must find. pull and answerLocationDialog stand in for a swipe gesture and
 * a permission dialog answer, which nothing in the test environment produces on its own.
 */
package com.jaltavan.quanz.mvp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.Steps;
import com.jaltavan.quanz.mvp.user.LoginActivity;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;
import com.jaltavan.quanz.mvp.view.home.HomeActivity;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.view.Area.ThemeActiviy;
import com.jaltavan.quanz.mvp.view.Area.YwxgInfoActivity;
import com.jaltavan.quanz.stubs.backend.Api;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** The home tabs' own jobs beyond showing their data: the circles grid's empty hint and tapping a circle. */
public class HomeFragmentsJobsTest extends JobTest {

    /**
     * Returns only once the content container holds a child, so callers can look up views of the
     * first tab.
     */
    private static Activity home() throws Exception {
        Activity home = Host.signIn();
        assertTrue(Host.runUntil(3000, () -> ((ViewGroup) home.findViewById(R.id.content)).getChildCount() > 0));
        return home;
    }

    private int newCircle(String title) throws Exception {
        // Creates the circle with the demo token, so it belongs to the signed-in account, and
        // returns its autoId.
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
        // A count of 2 is the non-circle row at position 0 plus the one seeded circle.
        assertTrue(Host.runUntil(5000, () -> grid.getAdapter().getItemCount() == 2));
        OnClickUtil.lastClickTime = 0; // the cell's double-tap guard is static: no tap from an earlier test
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity theme = Host.follow(home);
        assertTrue(theme instanceof ThemeActiviy);
        // The circle id travels as a String extra named "circleid", hence String.valueOf.
        assertEquals(String.valueOf(circle), theme.getIntent().getStringExtra("circleid"));
        assertTrue(Host.runUntil(5000, () -> Host.texts(theme.findViewById(R.id.theme_fragment_recyle)).contains("周六爬香山")));
    }

    @Test
    public void aCircleChangedInItsSettingsIsReloadedOnReturn() throws Exception {
        int circle = newCircle("摄影圈");
        Activity home = home();
        RecyclerView grid = home.findViewById(R.id.qz_layout_gd);
        assertTrue(Host.runUntil(5000, () -> grid.getAdapter().getItemCount() == 2));
        OnClickUtil.lastClickTime = 0; // the cell's double-tap guard is static: no tap from an earlier test
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity theme = Host.follow(home);
        assertTrue(Host.runUntil(5000, () -> Host.texts(theme.getWindow().getDecorView()).contains("摄影圈")));
        // The owner opens the settings and renames the circle there; the settings screen answers 11.
        theme.findViewById(R.id.club_btn_more).performClick();
        // The settings screen is started for a result; the test waits until that start is
        // recorded, then takes it so receiveResult can match its intent.
        assertTrue(Host.runUntil(5000, () -> shadowOf(theme).peekNextStartedActivityForResult() != null));
        Intent settings = shadowOf(theme).getNextStartedActivityForResult().intent;
        // The rename happens on the backend before result 11 is delivered, so whatever the circle
        // screen reloads reads the new title.
        api("/api/circle/updateCircleInfo", Host.DEMO_TOKEN, "circleId", circle, "title", "风光摄影");
        shadowOf(theme).receiveResult(settings, 11, null);
        theme.findViewById(R.id.club_btn_back).performClick();
        assertTrue(Host.runUntil(5000, theme::isFinishing));
        // Robolectric does not pass a finished activity's result back to its caller, so the code
        // and intent the circle screen set are forwarded to home by hand.
        shadowOf(home).receiveResult(theme.getIntent(), shadowOf(theme).getResultCode(), shadowOf(theme).getResultIntent());
        assertTrue(Host.runUntil(5000, () -> Host.texts(grid).contains("风光摄影")));
    }

    @Test
    public void draggingAtTheEndOfTheCirclesLoadsTheNextPage() throws Exception {
        // Thirteen circles against a first page of twelve (see gridAtItsLastCircle) leave exactly
        // one for the second page.
        thirteenCircles();
        // The user has scrolled to the last circle and drags the grid again.
        RecyclerView grid = gridAtItsLastCircle();
        Steps.drag(grid);
        // 1 + 13 is the non-circle row plus both pages: 12 from the first and 1 from the second.
        assertTrue(Host.runUntil(5000, () -> grid.getAdapter().getItemCount() == 1 + 13));
        // Position 13 is the last circle; scrolling there makes its cell bound so its title can be
        // read.
        grid.scrollToPosition(13);
        assertTrue(Host.runUntil(5000, () -> Host.texts(grid).contains("圈1")));
    }

    @Test
    public void aLoadMoreThatFailedOfflineLoadsThatPageOnTheNextDrag() throws Exception {
        thirteenCircles();
        RecyclerView grid = gridAtItsLastCircle();
        // Offline, the next page fails and none is cached.
        backend.stop();
        Steps.drag(grid);
        assertTrue(Host.runUntil(5000, () -> "当前网络状况不佳！请检查是否联网".equals(ShadowToast.getTextOfLatestToast())));
        // Back online (the restarted server holds the same 13 circles), the user drags again.
        backOnline();
        // Seeding again restores the 13 circles, so the retried second page finds the one circle
        // it holds.
        thirteenCircles();
        Steps.drag(grid);
        // The same 1 + 13 as online: the failed page was requested again on the next drag, not
        // skipped and not added twice.
        assertTrue(Host.runUntil(5000, () -> grid.getAdapter().getItemCount() == 1 + 13));
        grid.scrollToPosition(13);
        assertTrue(Host.runUntil(5000, () -> Host.texts(grid).contains("圈1")));
    }

    private void thirteenCircles() throws Exception {
        for (int i = 1; i <= 13; i++) {
            newCircle("圈" + i);
        }
    }

    /** Home's circle grid with the first page (12 circles) loaded, scrolled to its last circle. */
    private RecyclerView gridAtItsLastCircle() throws Exception {
        Activity home = home();
        RecyclerView grid = home.findViewById(R.id.qz_layout_gd);
        // 1 + 12: the first page is twelve circles behind the non-circle row.
        assertTrue(Host.runUntil(5000, () -> grid.getAdapter().getItemCount() == 1 + 12));
        grid.scrollToPosition(12);
        // Waiting for position 12 to be visible ensures the layout has actually reached the end
        // before the drag that asks for more.
        assertTrue(Host.runUntil(5000, () -> lastShown(grid) == 12));
        return grid;
    }

    /**
     * What the layout does when the user pulls the list down far enough: it shows its spinner and, once the spinner's
     * animation has ended, tells its listener. That end needs drawn frames, which nothing draws here.
     */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // setRefreshing(true) shows the spinner; the listener is then read from
        // SwipeRefreshLayout's private mListener field and called directly, and getDeclaredField
        // throws NoSuchFieldException if that field is not there.
        layout.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static int lastShown(RecyclerView grid) {
        int last = -1;
        // A StaggeredGridLayoutManager reports one last-visible position per span; the largest is
        // the last item shown, e.g. spans at 11 and 12 give 12, and -1 stays if nothing is shown.
        for (int p : ((StaggeredGridLayoutManager) grid.getLayoutManager()).findLastVisibleItemPositions(null)) {
            last = Math.max(last, p);
        }
        return last;
    }

    /** The view of the find/nearby tab's page of the given class, once it is there. */
    private static View page(Activity home, Class<? extends Fragment> type) throws Exception {
        View[] found = new View[1];
        // Retries until the page's fragment exists and has a view; the one-element array carries
        // the result out of the lambda.
        assertTrue(Host.runUntil(5000, () -> (found[0] = pageView(home, type)) != null));
        return found[0];
    }

    private static View pageView(Activity home, Class<? extends Fragment> type) {
        // Pages live as child fragments of FindAndNearbyFragment, so the search looks at home's
        // top-level fragments first and then at that tab's children; null means the page is not
        // created yet.
        for (Fragment tab : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (tab instanceof FindAndNearbyFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(page)) {
                        return page.getView();
                    }
                }
            }
        }
        return null;
    }

    /** The user answers the location permission dialog that the activity asked for with the given request code. */
    private static void answerLocationDialog(Activity home, int requestCode, boolean allow) {
        // The permission is granted before the result is dispatched, so a check made while
        // handling the answer already sees it.
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // These extras are the names and results the platform's permission request screen returns;
        // dispatching them with the "@android:requestPermissions:" key makes the Activity route
        // them to onRequestPermissionsResult with the given request code.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(home).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, answer);
    }

    private int postNearby(String content) throws Exception {
        // The same point is used for the circle and the post, so both count as near a device
        // placed close to it.
        String here = "{\"lat\":31.2304,\"lon\":121.4737,\"areaName\":\"人民广场\"}";
        int circle = api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", "上海圈", "locationData", here)
                .getAsJsonObject("body").get("autoId").getAsInt();
        // Returns the post's autoId, which some tests compare with the extra of the screen the
        // card opens.
        return api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", circle, "content", content,
                "locationData", here).getAsJsonObject("body").get("autoId").getAsInt();
    }

    @Test
    public void nearbyWithoutLocationPermissionAsksAndThenShowsNearbyPosts() throws Exception {
        postNearby("外滩夜景");
        Host.deviceAt(31.2305, 121.4737);
        Activity home = home();
        // 100, 200 and 300 are the request codes of home's start, the find page and the locate
        // button; answering each by code keeps them apart.
        answerLocationDialog(home, 100, false); // HomeActivity's own request at start: refused
        home.findViewById(R.id.icon_fx_layout).performClick();
        View nearby = page(home, AboutFragment.class);
        answerLocationDialog(home, 200, false); // the find page's request: refused
        // Refused, the page shows its locate prompt and hides the list.
        assertEquals(View.VISIBLE, nearby.findViewById(R.id.ll_dingwei).getVisibility());
        assertEquals(View.GONE, nearby.findViewById(R.id.rl_list).getVisibility());

        nearby.findViewById(R.id.btn_dingwei).performClick();
        // The locate button must issue its own request, with code 300, before that request is
        // answered.
        assertEquals(300, shadowOf(home).getLastRequestedPermission().requestCode);
        answerLocationDialog(home, 300, true);
        // The device at latitude 31.2305 is 0.0001 degrees (about 11 m) from the post at 31.2304;
        // the card is expected to read "0.1km".
        assertTrue(Host.runUntil(10000, () -> Host.texts(nearby).containsAll(Arrays.asList("外滩夜景", "0.1km"))));
        assertEquals(View.GONE, nearby.findViewById(R.id.ll_dingwei).getVisibility());
    }

    @Test
    public void nearbyPostsRefreshThatFailedOfflineSaysSoAndAPullOnlineLoadsThem() throws Exception {
        postNearby("外滩夜景");
        Host.deviceAt(31.2305, 121.4737);
        // Granted before home starts, so no permission dialog needs answering in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home = home();
        home.findViewById(R.id.icon_fx_layout).performClick();
        View nearby = page(home, AboutFragment.class);
        assertTrue(Host.runUntil(10000, () -> Host.texts(nearby).contains("外滩夜景")));
        backend.stop();
        // The pull happens while offline, so its request must fail and show the network toast.
        pull(nearby.findViewById(R.id.find_swipeRefreshLayout));
        assertTrue(Host.runUntil(5000, () -> ShadowToast.showedToast("当前网络状况不佳！请检查是否联网")));
        backOnline();
        // This post exists only after the restart, so seeing it proves the second pull loaded
        // fresh data.
        postNearby("豫园灯会");
        pull(nearby.findViewById(R.id.find_swipeRefreshLayout));
        assertTrue(Host.runUntil(10000, () -> Host.texts(nearby).contains("豫园灯会")));
    }

    @Test
    public void pullingNearbyOpenedOfflineStopsTheSpinner() throws Exception {
        Host.deviceAt(31.2305, 121.4737);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home = home();
        backend.stop();
        home.findViewById(R.id.icon_fx_layout).performClick();
        SwipeRefreshLayout swipe = page(home, AboutFragment.class).findViewById(R.id.find_swipeRefreshLayout);
        assertTrue(Host.runUntil(5000, () -> ShadowToast.showedToast("当前网络状况不佳！请检查是否联网")));
        pull(swipe);
        // Even when the refresh fails before any data loaded, the spinner must stop within 3 s.
        assertTrue(Host.runUntil(3000, () -> !swipe.isRefreshing()));
    }

    @Test
    public void findPageThatFailedOfflineRefreshesWhenPulledOnline() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home = home();
        backend.stop();
        home.findViewById(R.id.icon_fx_layout).performClick();
        home.findViewById(R.id.tv_find_title).performClick();
        View find = page(home, FindFragment.class);
        // The find page's first load fails offline; nothing was loaded for the later pull to start
        // from.
        assertTrue(Host.runUntil(5000, () -> ShadowToast.showedToast("当前网络状况不佳！请检查是否联网")));
        backOnline();
        postNearby("豫园灯会");
        pull(find.findViewById(R.id.find_swipeRefreshLayout));
        assertTrue(Host.runUntil(10000, () -> Host.texts(find).contains("豫园灯会")));
    }

    /** Eleven posts of one circle near 人民广场, newest last: the find page and nearby each give ten a page. */
    private void elevenPostsNearby() throws Exception {
        String here = "{\"lat\":31.2304,\"lon\":121.4737,\"areaName\":\"人民广场\"}";
        int circle = api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", "上海圈", "locationData", here)
                .getAsJsonObject("body").get("autoId").getAsInt();
        for (int i = 1; i <= 11; i++) {
            api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", circle, "content", "帖子" + i, "locationData", here);
        }
    }

    /** The page's list with its first page (the banner or header and ten posts), scrolled to its last post. */
    private static RecyclerView listAtItsLastPost(View page) throws Exception {
        RecyclerView list = page.findViewById(R.id.find_recyclerview);
        // 1 + 10 is the banner or header row plus the first ten posts; position 10 is then the
        // last post.
        assertTrue(Host.runUntil(10000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 + 10));
        list.scrollToPosition(10);
        assertTrue(Host.runUntil(5000, () -> lastShown(list) == 10));
        return list;
    }

    @Test
    public void findPageNextPageThatFailedOfflineAddsNoPostTwice() throws Exception {
        elevenPostsNearby();
        Activity home = home();
        home.findViewById(R.id.icon_fx_layout).performClick();
        home.findViewById(R.id.tv_find_title).performClick();
        RecyclerView list = listAtItsLastPost(page(home, FindFragment.class));
        backend.stop();
        Steps.drag(list);
        assertTrue(Host.runUntil(5000, () -> ShadowToast.showedToast("当前网络状况不佳！请检查是否联网")));
        // After the failed next page the list still holds 1 + 10 items: nothing was appended and
        // nothing doubled.
        assertEquals(1 + 10, list.getAdapter().getItemCount());
    }

    @Test
    public void findPageWhoseBannerFailedClosesItsLoadingDialog() throws Exception {
        postNearby("豫园灯会");
        Activity home = home();
        // Only the banner request is cut, so the posts still load while the banner path fails.
        Steps.cutOff("/api/other/bannerList");
        home.findViewById(R.id.icon_fx_layout).performClick();
        home.findViewById(R.id.tv_find_title).performClick();
        View find = page(home, FindFragment.class);
        assertTrue(Host.runUntil(10000, () -> Host.texts(find).contains("豫园灯会")));
        Dialog loading = Steps.dialogWith(R.id.dialog_view);
        // Steps.dialogWith finds the loading dialog by its view id; the banner's failure must not
        // leave it open.
        assertTrue(Host.runUntil(3000, () -> !loading.isShowing()));
    }

    @Test
    public void findPageWithoutPostsClosesItsLoadingDialog() throws Exception {
        Activity home = home();
        CountDownLatch bannerIn = new CountDownLatch(1);
        Steps.holdUntil("/getFindRecentListByNewRule", bannerIn); // the list comes after the banner
        home.findViewById(R.id.icon_fx_layout).performClick();
        home.findViewById(R.id.tv_find_title).performClick();
        page(home, FindFragment.class);
        Dialog loading = Steps.dialogWith(R.id.dialog_view);
        Host.runUntil(1000, () -> false); // the banner's reply is in and handled
        bannerIn.countDown();
        // With no posts in the list reply, the loading dialog must still close once that reply is
        // let through.
        assertTrue(Host.runUntil(3000, () -> !loading.isShowing()));
    }

    @Test
    public void findPageAnsweredWithAnErrorPageSaysSo() throws Exception {
        Activity home = home();
        // A 502 with an HTML body stands in for the JSON reply; the page is expected to answer it
        // with the network toast.
        Steps.replyTo("/getFindRecentListByNewRule", 502, "text/html", "<html><body><h1>502 Bad Gateway</h1></body></html>");
        home.findViewById(R.id.icon_fx_layout).performClick();
        home.findViewById(R.id.tv_find_title).performClick();
        page(home, FindFragment.class);
        assertTrue(Host.runUntil(5000, () -> ShadowToast.showedToast("当前网络状况不佳！请检查是否联网")));
    }

    @Test
    public void nearbyNextPageThatFailedOfflineLoadsOnTheNextDragOnline() throws Exception {
        elevenPostsNearby();
        Host.deviceAt(31.2305, 121.4737);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home = home();
        home.findViewById(R.id.icon_fx_layout).performClick();
        RecyclerView list = listAtItsLastPost(page(home, AboutFragment.class));
        backend.stop();
        Steps.drag(list);
        assertTrue(Host.runUntil(5000, () -> ShadowToast.showedToast("当前网络状况不佳！请检查是否联网")));
        backOnline(); // the restarted server holds the same posts
        elevenPostsNearby();
        Steps.drag(list);
        // 1 + 11 shows the retried second page brought the eleventh post.
        assertTrue(Host.runUntil(5000, () -> list.getAdapter().getItemCount() == 1 + 11));
    }

    /** The nearby tab opened, near a post, with a gateway's error page in place of the reply to path. */
    private void nearbyWithAnErrorPageFor(String path) throws Exception {
        postNearby("外滩夜景");
        Host.deviceAt(31.2305, 121.4737);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home = home();
        // The error reply is installed after sign-in but before the tab is opened, so only the
        // tab's own request gets it.
        Steps.replyTo(path, 502, "text/html", "<html><body><h1>502 Bad Gateway</h1></body></html>");
        home.findViewById(R.id.icon_fx_layout).performClick();
        page(home, AboutFragment.class);
    }

    @Test
    public void nearbyPostsAnsweredWithAnErrorPageSaySo() throws Exception {
        nearbyWithAnErrorPageFor("/getNearbyRecentPagedList");
        assertTrue(Host.runUntil(5000, () -> ShadowToast.showedToast("当前网络状况不佳！请检查是否联网")));
    }

    @Test
    public void nearbyCirclesAnsweredWithAnErrorPageSaySoAndAreNotKept() throws Exception {
        nearbyWithAnErrorPageFor("/getNearbyCirclePagedList");
        assertTrue(Host.runUntil(5000, () -> ShadowToast.showedToast("当前网络状况不佳！请检查是否联网")));
        // The nearby circles reply is cached under Const.uid plus its path; reading the empty
        // string means the error page was not stored.
        assertEquals("", PreferenceUtil.getInstance().getCacheSp(Const.uid + "/api/square/getNearbyCirclePagedList"));
    }

    @Test
    public void inviteCodeThatComesAfterHomeClosedOpensNoDialog() throws Exception {
        Api.User inviter = backend.api().addUser("13800000005", "老周");
        api("/api/user/bindUserInviteCode", Host.DEMO_TOKEN, "inviteCode", inviter.inviteCode);
        Intent start = home().getIntent();
        CountDownLatch closed = new CountDownLatch(1);
        // The invite code reply is held until the latch is counted down, so it arrives after this
        // home is destroyed.
        Steps.holdUntil("/getUserBindInviteCode", closed); // the reply comes once home is gone
        // A second HomeActivity is built from the same start intent through a controller so the
        // test can drive it through pause, stop and destroy itself.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, start).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.icon_me_layout).performClick();
        assertTrue(Host.runUntil(5000, () -> home.findViewById(R.id.rl_bdyqm) != null));
        home.findViewById(R.id.rl_bdyqm).performClick();
        // The number of dialogs shown so far is the baseline; the late reply must not add one.
        int dialogs = ShadowDialog.getShownDialogs().size();
        controller.pause().stop().destroy();
        closed.countDown();
        Host.runUntil(1500, () -> false); // the reply's dialog was built for no activity: crash
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void dismissingTheStartLocationDialogKeepsHome() throws Exception {
        Activity home = home();
        // Dismissed without an answer: the system gives empty arrays.
        home.onRequestPermissionsResult(100, new String[0], new int[0]);
        home.findViewById(R.id.icon_fx_layout).performClick();
        assertTrue(page(home, AboutFragment.class) != null);
    }

    @Test
    public void tappingARecommendedPostOfTheAccountsCircleOpensThePost() throws Exception {
        int post = postNearby("豫园灯会");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home = home();
        home.findViewById(R.id.icon_fx_layout).performClick();
        home.findViewById(R.id.tv_find_title).performClick();
        RecyclerView list = page(home, FindFragment.class).findViewById(R.id.find_recyclerview);
        // 1 + 1 is the banner row plus the account's one post.
        assertTrue(Host.runUntil(5000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 + 1));
        OnClickUtil.lastClickTime = 0; // the card's double-tap guard is static: no tap from an earlier test
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // after the banner
        Activity detail = Host.follow(home);
        assertTrue(detail instanceof YwxgInfoActivity);
        assertEquals(String.valueOf(post), detail.getIntent().getStringExtra("recentid"));
        assertTrue(Host.runUntil(5000, () -> Host.texts(detail.getWindow().getDecorView()).contains("豫园灯会")));
    }

    @Test
    public void findPageShowsTheBannerAsTheListsFirstRow() throws Exception {
        postNearby("豫园灯会");
        // The banner count is read straight from the backend so the pager can be compared with it.
        int banners = api("/api/other/bannerList", Host.DEMO_TOKEN).getAsJsonArray("body").size();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home = home();
        home.findViewById(R.id.icon_fx_layout).performClick();
        home.findViewById(R.id.tv_find_title).performClick();
        RecyclerView list = page(home, FindFragment.class).findViewById(R.id.find_recyclerview);
        assertTrue(Host.runUntil(5000, () -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView instanceof Banner));
        // The Banner view's first child is the ViewPager that holds its images; its page count
        // must match the backend's banner count.
        ViewPager images = (ViewPager) ((Banner) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(0);
        assertTrue(Host.runUntil(5000, () -> images.getAdapter() != null && images.getAdapter().getCount() == banners));
    }

    @Test
    public void inviteCodeRowShowsWhoInvitedTheAccount() throws Exception {
        Api.User inviter = backend.api().addUser("13800000005", "老周");
        api("/api/user/bindUserInviteCode", Host.DEMO_TOKEN, "inviteCode", inviter.inviteCode);
        Activity home = home();
        home.findViewById(R.id.icon_me_layout).performClick();
        assertTrue(Host.runUntil(5000, () -> home.findViewById(R.id.rl_bdyqm) != null));
        home.findViewById(R.id.rl_bdyqm).performClick();
        // The dialog must show the inviter's name and the invite code on two lines.
        assertTrue(Host.runUntil(5000, () -> ShadowDialog.getLatestDialog() != null && Host.texts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("邀请人：老周\n邀请码：" + inviter.inviteCode)));
    }

    @Test
    public void exitRowShowsTheLoginScreenWithoutSigningInAgain() throws Exception {
        Activity home = home();
        home.findViewById(R.id.icon_me_layout).performClick();
        assertTrue(Host.runUntil(5000, () -> home.findViewById(R.id.tv_exit) != null));
        home.findViewById(R.id.tv_exit).performClick();
        Activity login = Host.follow(home);
        assertTrue(login instanceof LoginActivity);
        // The stored token is still there, but the exit skips the automatic login.
        Host.runUntil(1500, () -> false);
        assertTrue(Host.texts(login.getWindow().getDecorView()).contains("账号登录"));
        // Every activity started after the exit is drained; each must have no component, so
        // nothing, including the home screen, was opened by an automatic login.
        for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent()); // only the location permission dialog asked for at home's start
        }
    }
}
