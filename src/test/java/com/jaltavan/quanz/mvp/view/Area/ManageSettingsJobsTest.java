/*
 * Robolectric tests for the circle screens and dialogs: joining, the settings hub, management,
 * sharing, member roles, the blacklist, join requests, search, collections, invite pages, the post
 * menu, Q&A, tags, system messages and small input dialogs. Each test signs in and seeds the
 * backend over HTTP with api, using the demo token or tokens of extra users. Where a screen reads
 * the current circle, enter first loads it into the DataManger singleton, before the screen is
 * built. The test then taps through the UI and checks toasts, dialogs, the next started intent and
 * the backend state afterwards. Tests that record WeChat requests swap the static LiveApp.mWxApi
 * and put the original back in finally; taps made through tap and tapRow reset the static
 * last-click time first.
 */
package com.jaltavan.quanz.mvp.view.Area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.Steps;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.mydefined.givegift.LoadingProgress;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.view.home.HomeActivity;
import com.jaltavan.quanz.stubs.backend.Api;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Circle settings, management, sharing, membership and their dialogs (notes 08, section 2). */
public class ManageSettingsJobsTest extends JobTest {

    /** The spinner is a singleton: close it while this test's windows still exist. */
    @After
    public void closeSpinner() {
        // Idling the main looper runs whatever the dismissal posted, so no pending work from this
        // test's windows is left for the next test.
        LoadingProgress.getInstance().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- set-up helpers ----

    /** A circle made through the backend as the given user would; returns its id. */
    private int newCircle(String token, String title, Object... more) throws Exception {
        // The base fields are title, category 1 and an intro built from the title; more holds
        // further name/value pairs appended in order. So passing "payType", 2, "price", 9.9 sends
        // five pairs: the three base ones and these two. more must hold an even number of items.
        List<Object> f = new ArrayList<>(java.util.Arrays.asList("title", title, "category", 1, "intro", title + "的简介"));
        f.addAll(java.util.Arrays.asList(more));
        JsonObject r = api("/api/circle/addCircle", token, f.toArray());
        // The new circle's id is the autoId in the response body; a response without a body fails
        // here with an exception.
        return r.getAsJsonObject("body").get("autoId").getAsInt();
    }

    /** Puts the circle into DataManger as ThemeActiviy does when it opens it. */
    private CircleInfo.BodyBean enter(int circleId) throws Exception {
        // Fetched with the demo token, so per-user fields such as isInCircle describe the
        // signed-in demo user; the body is stored and also returned so a test can pass it to a
        // dialog or adjust it.
        JsonObject r = api("/api/circle/getCircleInfo", Host.DEMO_TOKEN, "circleId", circleId);
        CircleInfo info = new Gson().fromJson(r, CircleInfo.class);
        DataManger.getInstance().setCircleInfo(info.getBody());
        return info.getBody();
    }

    private String otherUser(String nick) {
        // The phone number depends only on the nickname's length: a three-character nickname gives
        // 1390000 followed by 1003, that is 13900001003.
        Api.User u = backend.api().addUser("1390000" + (1000 + nick.length()), nick);
        return backend.api().tokenFor(u);
    }

    private boolean isMember(int circleId) throws Exception {
        // Membership as the demo user sees it, read from the isInCircle flag of the circle info.
        JsonObject r = api("/api/circle/getCircleInfo", Host.DEMO_TOKEN, "circleId", circleId);
        return r.getAsJsonObject("body").get("isInCircle").getAsBoolean();
    }

    /** The next screen the activity asked for (skipping the permission requests it may send). */
    private static Intent next(Activity a) {
        // Each call takes one intent off Robolectric's queue of started activities, so a consumed
        // intent is gone. Intents without a component are skipped, and null comes back once the
        // queue is empty.
        Intent i = shadowOf(a).getNextStartedActivity();
        while (i != null && i.getComponent() == null) i = shadowOf(a).getNextStartedActivity();
        return i;
    }

    private static void tap(android.view.View v) {
        // Zeroing the static last-click time keeps quick successive taps in a test from being
        // measured against the previous tap.
        OnClickUtil.lastClickTime = 0;
        v.performClick();
    }

    private static void tapRow(ListView lv, int position) {
        OnClickUtil.lastClickTime = 0;
        // The row view is built fresh from the adapter with no convertView, so the click works
        // even for rows the ListView has not laid out; the item id passed is 0.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
    }

    // ---- J1 join a circle ----

    @Test
    public void joinFreeCircleFromItsPageOpensTheCircle() throws Exception {
        Activity home = Host.signIn();
        // Waiting for the home screen's empty-circles hint makes sure home has loaded before the
        // join, so the later check on its circle list sees a refresh.
        assertTrue(Host.runUntil(10000, () -> Host.texts(home.findViewById(R.id.content)).contains("还没有加入圈子")));
        int id = newCircle(otherUser("圈主甲"), "读书会");
        // payType 1 is the value the free circles of these tests carry; the two names fill the
        // join page's texts, including the confirmation that names the owner.
        Intent i = new Intent().putExtra("payType", 1).putExtra("circleId", id).putExtra("username", "圈主甲")
                .putExtra("circlename", "读书会");
        Activity page = Robolectric.buildActivity(WapAboutJionCircleActivity.class, i).setup().get();
        page.findViewById(R.id.wap_join).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(d.getWindow().getDecorView()).contains("请确认是否加入圈主甲的圈子"));
        d.findViewById(R.id.btn_sure).performClick();
        assertTrue(Host.runUntil(5000, () -> "加入成功".equals(ShadowToast.getTextOfLatestToast())));
        Intent[] open = new Intent[1];
        // The intent is kept in an array because next consumes it and the lambda cannot assign a
        // local; polling covers a start that happens only after the join reply.
        assertTrue(Host.runUntil(5000, () -> (open[0] = next(page)) != null));
        assertEquals(ThemeActiviy.class.getName(), open[0].getComponent().getClassName());
        assertTrue(isMember(id));
        // Joining also makes the home screen's circle list show the new circle, without the test
        // reopening home.
        assertTrue(Host.runUntil(5000, () -> Host.texts(home.findViewById(R.id.qz_layout_gd)).contains("读书会")));
    }

    @Test
    public void joinCircleNeedingApprovalSendsTheRequestAndStaysOnTheJoinPage() throws Exception {
        Host.signIn();
        String owner = otherUser("圈主审");
        int id = newCircle(owner, "审核读书会");
        // Turns on isNeedAudit, so the join below only files a request for the owner to review.
        api("/api/circle/updateCircleSetting", owner, "circleId", id, "isCanFind", 1, "isCanShare", 1,
                "isOpenMember", 1, "isNeedAudit", 1, "publishAuth", 1);
        Intent i = new Intent().putExtra("payType", 1).putExtra("circleId", id).putExtra("username", "圈主审")
                .putExtra("circlename", "审核读书会");
        Activity page = Robolectric.buildActivity(WapAboutJionCircleActivity.class, i).setup().get();
        page.findViewById(R.id.wap_join).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertTrue(Host.runUntil(5000, () -> "申请已提交，等待圈主审核".equals(ShadowToast.getTextOfLatestToast())));
        // For two seconds the page must neither start another screen nor finish; runUntil
        // returning false is the passing case.
        assertFalse(Host.runUntil(2000, () -> next(page) != null || page.isFinishing()));
        assertFalse(isMember(id));
        // The owner's audit list then holds exactly one entry, for this request.
        JsonObject pending = api("/api/circle/getAuditMemberList", owner, "circleId", id, "pageNum", 1, "pageSize", 10);
        assertEquals(1, pending.getAsJsonArray("body").size());
        assertEquals(4, pending.getAsJsonArray("body").get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void joinPaidCircleSendsTheWeChatOrderAndStaysUnpaid() throws Exception {
        Host.signIn();
        // payType 2 with a price makes this a paid circle, so the join dialog takes the payment
        // path.
        int id = newCircle(otherUser("圈主乙"), "付费课", "payType", 2, "limitType", 2, "price", 9.9);
        List<BaseReq> sent = new ArrayList<>();
        IWXAPI real = LiveApp.mWxApi;
        // The proxy records each sendReq argument; boolean methods answer false and every other
        // method returns null, so nothing reaches a real WeChat client.
        LiveApp.mWxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (p, m, a) -> {
                    if (m.getName().equals("sendReq")) sent.add((BaseReq) a[0]);
                    return m.getReturnType() == boolean.class ? false : null;
                });
        try {
            // Built on a bare activity with the dialog's type argument 2; the callback throws, so
            // the test fails if the pay path ever reports back through it.
            AddCircleDialog d = new AddCircleDialog(Robolectric.buildActivity(Activity.class).setup().get(), id, 2,
                    "圈主乙", "付费课", (code, msg) -> { throw new AssertionError("no callback on the pay path"); });
            d.show();
            d.findViewById(R.id.btn_sure).performClick();
            assertTrue(Host.runUntil(5000, () -> !sent.isEmpty()));
        } finally {
            // Restored in finally so later tests get the original API object even when the wait
            // fails.
            LiveApp.mWxApi = real;
        }
        PayReq pay = (PayReq) sent.get(0);
        // The first recorded request must be a payment request carrying the order's prepay id and
        // the fixed package value.
        assertTrue(pay.prepayId.startsWith("wx"));
        assertEquals("Sign=WXPay", pay.packageValue);
        // The pay result never comes back (WeChat is not here): no membership.
        assertFalse(isMember(id));
    }

    // ---- J2 create a circle (the step after CreateSetInfoActivity; the wizard before it has no caller) ----

    @Test
    public void createdCircleCardLeadsToItsSettings() throws Exception {
        Host.signIn();
        // The settings screen opened from the card reads the current circle, so it is entered
        // first.
        enter(newCircle(Host.DEMO_TOKEN, "新建的圈"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CreateCircleSucDialog card = new CreateCircleSucDialog(host);
        card.show();
        card.findViewById(R.id.setting1).performClick();
        // Tapping the settings entry both closes the card and starts AreaSetActivity from the
        // host.
        assertFalse(card.isShowing());
        Intent settings = next(host);
        assertEquals(AreaSetActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen is built from the very intent the card sent.
        Activity set = Robolectric.buildActivity(AreaSetActivity.class, settings).setup().get();
        assertTrue(Host.texts(set.getWindow().getDecorView()).contains(set.getString(R.string.setting_circle_information1)));
    }

    // ---- J3 settings hub, exit / delete ----

    @Test
    public void ownerOfPaidCircleSeesFiveRowsIncomeAndDeletesTheCircle() throws Exception {
        Host.signIn();
        // The demo user owns this paid circle, which is the case with five setting rows; a plain
        // member gets four, as the next test shows.
        int id = newCircle(Host.DEMO_TOKEN, "我的付费圈", "payType", 2, "price", 5);
        enter(id);
        AreaSetActivity set = Robolectric.buildActivity(AreaSetActivity.class).setup().get();
        ListView rows = set.findViewById(R.id.lv_setting);
        assertEquals(5, rows.getAdapter().getCount());
        List<String> shown = Host.texts(set.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("付费圈子收入将进入圈主钱包"));
        assertTrue(shown.contains(set.getString(R.string.setting_circle_delete_exit)));
        // Row 1 opens the member list, and row 4 passes type 1 with the circle id to the next
        // screen.
        tapRow(rows, 1);
        assertEquals(AreaMemberActivity.class.getName(), next(set).getComponent().getClassName());
        tapRow(rows, 4);
        Intent wap = next(set);
        assertEquals(1, wap.getIntExtra("type", 0));
        assertEquals(id, wap.getIntExtra("circleId", 0));

        // For the owner, the exit button deletes the circle: after confirming, the screen goes
        // home and the backend reports the circle as missing.
        tap(set.findViewById(R.id.btn_exit_circle));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(exit.getWindow().getDecorView()).contains(set.getString(R.string.exit_circle_qz)));
        tap(exit.findViewById(R.id.tv_confirm));
        Intent[] home = new Intent[1];
        assertTrue(Host.runUntil(5000, () -> (home[0] = next(set)) != null));
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
        assertEquals("圈子不存在", api("/api/circle/getCircleInfo", Host.DEMO_TOKEN, "circleId", id).get("errorMsg").getAsString());
    }

    @Test
    public void memberSeesFourRowsAndExitRefusalIsToasted() throws Exception {
        Host.signIn();
        String owner = otherUser("圈主丙");
        int id = newCircle(owner, "跑步团");
        api("/api/circle/joinCircle", Host.DEMO_TOKEN, "circleId", id, "info", "");
        enter(id);
        AreaSetActivity set = Robolectric.buildActivity(AreaSetActivity.class).setup().get();
        assertEquals(4, ((ListView) set.findViewById(R.id.lv_setting)).getAdapter().getCount());
        assertTrue(Host.texts(set.getWindow().getDecorView()).contains(set.getString(R.string.setting_circle_exit)));
        api("/api/circle/exitCircle", owner, "circleId", id); // the owner deletes it meanwhile
        // The exit request now meets a circle the member is no longer in, so the screen only shows
        // the server's refusal as a toast.
        tap(set.findViewById(R.id.btn_exit_circle));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // The test first waits for any toast and then compares the text, so a wrong message fails
        // with the text shown rather than with a timeout.
        assertTrue(Host.runUntil(5000, () -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("你不在该圈子中", ShadowToast.getTextOfLatestToast());
        assertNotNull(set);
    }
    @Test
    public void backKeyPassesOnTheRefreshResults() throws Exception {
        Host.signIn();
        enter(newCircle(Host.DEMO_TOKEN, "返回键"));
        AreaSetActivity set = Robolectric.buildActivity(AreaSetActivity.class).setup().get();
        // Row 0 starts a screen for a result; feeding code 11 back and pressing back makes the
        // settings screen finish with 11 as well.
        tapRow(set.findViewById(R.id.lv_setting), 0);
        shadowOf(set).receiveResult(next(set), 11, null);
        set.onBackPressed();
        assertEquals(11, shadowOf(set).getResultCode());
        // The Q&A screen maps the same code differently: after result 11 for request 11, back
        // finishes it with 2.
        ThemeTiwenActivity qa = Robolectric.buildActivity(ThemeTiwenActivity.class).setup().get();
        qa.onActivityResult(11, 11, null); // a question was sent (SendTiWenActivity)
        qa.onBackPressed();
        assertEquals(2, shadowOf(qa).getResultCode());
    }

    // ---- J4 management ----

    @Test
    public void ownerHidesCircleFromSearchAndLeavingSavesIt() throws Exception {
        Host.signIn();
        int id = newCircle(Host.DEMO_TOKEN, "摄影社");
        enter(id);
        AreaManagerActivity manage = Robolectric.buildActivity(AreaManagerActivity.class).setup().get();
        // Tapping rl_qzhd starts a screen with type 1.
        tap(manage.findViewById(R.id.rl_qzhd));
        assertEquals(1, next(manage).getIntExtra("type", 0));
        ((android.widget.CheckBox) manage.findViewById(R.id.cb_search)).setChecked(true);
        // Leaving by the title-bar back arrow after cb_search was checked saves the setting: the
        // stored circle turns non-public, and another user's title search finds nothing.
        tap(manage.findViewById(R.id.include_title_bar).findViewById(R.id.iv_title_back));
        assertTrue(Host.runUntil(5000, manage::isFinishing));
        assertFalse(DataManger.getInstance().getCircleInfo().isIsPublic());
        JsonObject found = api("/api/circle/searchCirclePagedList", otherUser("路人"), "title", "摄影社", "circleCode", "",
                "pageNum", 1, "pageSize", 10);
        assertEquals(0, found.getAsJsonArray("body").size());
    }

    @Test
    public void backKeyKeepsTheRenewalPriceDecimals() throws Exception {
        Host.signIn();
        int id = newCircle(Host.DEMO_TOKEN, "付费摄影", "payType", 2, "price", 10);
        // The renewal price of the entered circle is set to 8.5, so the test can see that the
        // value survives the save made on back.
        enter(id).setGoOnPrice(8.5f);
        AreaManagerActivity manage = Robolectric.buildActivity(AreaManagerActivity.class).setup().get();
        // A key event with action 0, ACTION_DOWN, for the back key goes through onKeyDown as a
        // hardware back press would.
        manage.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(Host.runUntil(5000, manage::isFinishing));
        // 8.5 must come back as 8.5, within 0.001, not as a whole number.
        assertEquals(8.5f, DataManger.getInstance().getCircleInfo().getGoOnPrice(), 0.001f);
    }

    @Test
    public void memberSeesManagementLockedAndLeavesWithoutSaving() throws Exception {
        Host.signIn();
        int id = newCircle(otherUser("圈主丁"), "书法");
        api("/api/circle/joinCircle", Host.DEMO_TOKEN, "circleId", id, "info", "");
        enter(id);
        AreaManagerActivity manage = Robolectric.buildActivity(AreaManagerActivity.class).setup().get();
        // A plain member cannot toggle cb_search and does not see rl_qzhd; leaving finishes at
        // once, with no wait for a save.
        assertFalse(manage.findViewById(R.id.cb_search).isClickable());
        assertEquals(android.view.View.GONE, manage.findViewById(R.id.rl_qzhd).getVisibility());
        tap(manage.findViewById(R.id.include_title_bar).findViewById(R.id.iv_title_back));
        assertTrue(manage.isFinishing());
    }

    // ---- J5 share ----

    private List<BaseReq> recordWeChat() {
        // A synchronized list, because the recorded requests may be added from another thread
        // while the test polls the list.
        List<BaseReq> sent = java.util.Collections.synchronizedList(new ArrayList<>());
        // The original API object is not kept here; every caller saves LiveApp.mWxApi first and
        // restores it in finally.
        LiveApp.mWxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (p, m, a) -> {
                    if (m.getName().equals("sendReq")) sent.add((BaseReq) a[0]);
                    return m.getReturnType() == boolean.class ? false : null;
                });
        return sent;
    }

    /**
     * Native graphics mode draws real pixels, which Steps.qrText needs to read the QR image.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareCircleToWeChatCopyLinkAndShowQrCode() throws Exception {
        Host.signIn();
        int id = newCircle(Host.DEMO_TOKEN, "分享圈");
        enter(id);
        IWXAPI real = LiveApp.mWxApi;
        List<BaseReq> sent = recordWeChat();
        try {
            AreaShareActivity share = Robolectric.buildActivity(AreaShareActivity.class).setup().get();
            String web = "http://wx.circles.example/join-circle.html?circleId=" + id + "&userId=";
            // The static webUrl is filled after the screen loads its link, so the test polls until
            // it starts with the join link for this circle.
            assertTrue(Host.runUntil(5000, () -> AreaShareActivity.webUrl != null && AreaShareActivity.webUrl.startsWith(web)));
            ListView rows = share.findViewById(R.id.lv_share);
            // Row 1 sends a web-page request with scene 1, the SDK's timeline scene, titled with
            // the circle name and pointing at webUrl.
            tapRow(rows, 1);
            assertTrue(Host.runUntil(5000, () -> !sent.isEmpty()));
            com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req req = (com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req) sent.get(0);
            assertEquals(1, req.scene);
            assertEquals("分享圈", req.message.title);
            assertEquals(AreaShareActivity.webUrl,
                    ((com.tencent.mm.opensdk.modelmsg.WXWebpageObject) req.message.mediaObject).webpageUrl);
            // Row 2 copies the same link to the clipboard, and row 3 opens a card with the user
            // and circle names and a QR code of the link.
            tapRow(rows, 2);
            android.content.ClipboardManager cm = (android.content.ClipboardManager) share.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            assertEquals(AreaShareActivity.webUrl, cm.getPrimaryClip().getItemAt(0).getText().toString());
            tapRow(rows, 3);
            List<String> card = Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            assertTrue(card.toString(), card.contains("演示用户") && card.contains("分享圈"));
            // Its QR code scans to the shared link.
            ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.iv_qrcode);
            assertEquals(AreaShareActivity.webUrl, Steps.qrText(qr));
        } finally {
            LiveApp.mWxApi = real;
        }
    }

    @Test
    public void circleThatForbidsSharingSharesNothing() throws Exception {
        Host.signIn();
        enter(newCircle(Host.DEMO_TOKEN, "可分享"));
        // Opening the share screen for a circle that allows sharing fills the static webUrl first.
        // So in the second part a link is already present, and the empty request list cannot come
        // from a missing link.
        Robolectric.buildActivity(AreaShareActivity.class).setup();
        assertTrue(Host.runUntil(5000, () -> AreaShareActivity.webUrl.contains("join-circle.html")));
        String owner = otherUser("圈主子");
        int id = newCircle(owner, "不许分享");
        api("/api/circle/updateCircleSetting", owner, "circleId", id, "isCanFind", 1, "isCanShare", 0,
                "isOpenMember", 1, "isNeedAudit", 0, "publishAuth", 1);
        api("/api/circle/joinCircle", Host.DEMO_TOKEN, "circleId", id, "info", "");
        enter(id);
        IWXAPI real = LiveApp.mWxApi;
        List<BaseReq> sent = recordWeChat();
        try {
            AreaShareActivity share = Robolectric.buildActivity(AreaShareActivity.class).setup().get();
            // Sharing is refused as soon as the screen opens, with a toast.
            assertTrue(Host.runUntil(5000, () -> "该圈子不允许分享".equals(ShadowToast.getTextOfLatestToast())));
            tapRow(share.findViewById(R.id.lv_share), 0);
            // The result is ignored: this only gives a late send one second to arrive before the
            // list is checked for emptiness.
            Host.runUntil(1000, () -> !sent.isEmpty());
            assertTrue(sent.isEmpty());
        } finally {
            LiveApp.mWxApi = real;
        }
    }

    // ---- J6 member search and roles ----

    @Test
    public void ownerFindsAMemberAndMakesThemAdmin() throws Exception {
        Host.signIn();
        int id = newCircle(Host.DEMO_TOKEN, "围棋");
        api("/api/circle/joinCircle", otherUser("棋友小王"), "circleId", id, "info", "");
        enter(id);
        AreaMemberActivity members = Robolectric.buildActivity(AreaMemberActivity.class).setup().get();
        // The search box opens the member search screen, followed here from its intent; setQuery
        // with submit true starts the search at once.
        members.findViewById(R.id.ll_search).performClick();
        AreaMemberSearchActivity search = (AreaMemberSearchActivity) Host.follow(members);
        ((android.support.v7.widget.SearchView) search.findViewById(R.id.et_searchview)).setQuery("小王", true);
        android.support.v7.widget.RecyclerView rv = search.findViewById(R.id.rv_search);
        assertTrue(Host.runUntil(5000, () -> rv.getAdapter().getItemCount() == 1 && rv.findViewHolderForAdapterPosition(0) != null));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog role = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(role.getWindow().getDecorView()).contains("棋友小王"));
        // Making the member an admin closes the role dialog, and the backend's list filtered by
        // roleId 2 then starts with that member.
        tap(role.findViewById(R.id.tv_set_admin));
        assertTrue(Host.runUntil(5000, () -> !role.isShowing()));
        JsonObject admins = api("/api/circle/getCircleMemberPagedList", Host.DEMO_TOKEN, "circleId", id, "roleId", 2,
                "pageNum", 1, "pageSize", 10);
        assertEquals("棋友小王", admins.getAsJsonArray("body").get(0).getAsJsonObject().get("nickName").getAsString());
    }

    @Test
    public void removedAdminLeavesTheMemberList() throws Exception {
        Host.signIn();
        int id = newCircle(Host.DEMO_TOKEN, "管理员圈");
        String admin = otherUser("管理员小李");
        api("/api/circle/joinCircle", admin, "circleId", id, "info", "");
        // autoId from the first row of the roleId 4 list is the membership id that
        // setCircleMemberIdentType takes; here it is set to 2.
        int member = api("/api/circle/getCircleMemberPagedList", admin, "circleId", id, "roleId", 4, "pageNum", 1, "pageSize", 10)
                .getAsJsonArray("body").get(0).getAsJsonObject().get("autoId").getAsInt();
        api("/api/circle/setCircleMemberIdentType", Host.DEMO_TOKEN, "memberId", member, "identType", 2);
        enter(id);
        AreaMemberActivity members = Robolectric.buildActivity(AreaMemberActivity.class).setup().get();
        android.support.v7.widget.RecyclerView list = members.findViewById(R.id.recyclerView);
        assertTrue(Host.runUntil(5000, () -> Host.texts(list).contains("管理员小李")));
        // Only children already laid out are searched, and any child holding the name is clicked;
        // the dialog it opens is the latest one.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains("管理员小李")) list.getChildAt(i).performClick();
        }
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_remove_member));
        assertTrue(Host.runUntil(5000, () -> !Host.texts(list).contains("管理员小李")));
    }

    // ---- J7 blacklist ----

    @Test
    public void unblockAMemberFromTheBlacklist() throws Exception {
        Host.signIn();
        int id = newCircle(Host.DEMO_TOKEN, "篮球");
        String fan = otherUser("球迷");
        api("/api/circle/joinCircle", fan, "circleId", id, "info", "");
        // The blacklist call takes the userId of the member row, not its autoId as the role call
        // does.
        int uid = api("/api/circle/getCircleMemberPagedList", fan, "circleId", id, "roleId", 4, "pageNum", 1, "pageSize", 10)
                .getAsJsonArray("body").get(0).getAsJsonObject().get("userId").getAsInt();
        api("/api/circle/pullCircleMemberBlack", Host.DEMO_TOKEN, "circleId", id, "userId", uid);
        enter(id);
        BlackListActivity black = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        android.support.v7.widget.RecyclerView rv = black.findViewById(R.id.lv_blacklist);
        assertTrue(Host.runUntil(5000, () -> rv.getAdapter().getItemCount() == 1 && rv.findViewHolderForAdapterPosition(0) != null));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_relieve_blacklist));
        // Unblocking empties the list; back then finishes with result 2, and the fan is still a
        // member as seen with their own token.
        assertTrue(Host.runUntil(5000, () -> rv.getAdapter().getItemCount() == 0));
        black.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(2, shadowOf(black).getResultCode());
        assertTrue(isMemberAs(fan, id));
    }

    @Test
    public void renewDiscountConfirmedAsPreselectedKeepsTheRenewalPrice() throws Exception {
        Host.signIn();
        int id = newCircle(Host.DEMO_TOKEN, "续费圈", "payType", 2, "price", 10);
        // joinPrice 10 and goOnPrice 8 set the renewal discount the join-mode dialog preselects;
        // confirming it unchanged must keep 8 in the renew price text.
        api("/api/circle/updateCircleSetting", Host.DEMO_TOKEN, "circleId", id, "isCanFind", 1, "isCanShare", 1,
                "isOpenMember", 1, "isNeedAudit", 0, "publishAuth", 1, "joinPrice", 10, "goOnPrice", 8);
        enter(id);
        AreaManagerActivity manage = Robolectric.buildActivity(AreaManagerActivity.class).setup().get();
        tap(manage.findViewById(R.id.rl_joinmode));
        Dialog mode = ShadowDialog.getLatestDialog();
        tap(mode.findViewById(R.id.rl_renew));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        String renew = ((android.widget.TextView) mode.findViewById(R.id.tv_renew_price)).getText().toString();
        assertEquals(manage.getString(R.string.member_circle_renew_price, 8f), renew);
    }

    @Test
    public void blacklistRowFromTheSecondPageGoesWhenUnblocked() throws Exception {
        Host.signIn();
        int id = newCircle(Host.DEMO_TOKEN, "大圈");
        // Eleven members, one more than the first page of ten holds, put one blacklisted row on
        // the second page; the phone numbers end in 0 to 10.
        for (int i = 0; i < 11; i++) {
            String t = backend.api().tokenFor(backend.api().addUser("1370000000" + i, "黑名单" + i));
            api("/api/circle/joinCircle", t, "circleId", id, "info", "");
        }
        // pageSize 20 returns all eleven members in one call so each can be blacklisted.
        JsonObject all = api("/api/circle/getCircleMemberPagedList", Host.DEMO_TOKEN, "circleId", id, "roleId", 4,
                "pageNum", 1, "pageSize", 20);
        for (com.google.gson.JsonElement m : all.getAsJsonArray("body")) {
            api("/api/circle/pullCircleMemberBlack", Host.DEMO_TOKEN, "circleId", id, "userId", m.getAsJsonObject().get("userId"));
        }
        enter(id);
        BlackListActivity black = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        android.support.v7.widget.RecyclerView rv = black.findViewById(R.id.lv_blacklist);
        assertTrue(Host.runUntil(5000, () -> rv.getAdapter().getItemCount() == 10));
        // Scrolling near the end loads the second page, raising the count from 10 to 11; row 10 is
        // then scrolled into view and removed, and the count drops back to 10.
        rv.smoothScrollToPosition(9);
        assertTrue(Host.runUntil(5000, () -> rv.getAdapter().getItemCount() == 11));
        rv.scrollToPosition(10);
        assertTrue(Host.runUntil(5000, () -> rv.findViewHolderForAdapterPosition(10) != null));
        rv.findViewHolderForAdapterPosition(10).itemView.performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_remove_member));
        assertTrue(Host.runUntil(5000, () -> rv.getAdapter().getItemCount() == 10));
    }

    private boolean isMemberAs(String token, int circleId) throws Exception {
        // Like isMember, but seen with the given user's token.
        return api("/api/circle/getCircleInfo", token, "circleId", circleId).getAsJsonObject("body").get("isInCircle").getAsBoolean();
    }

    // ---- J8 join-request review ----

    @Test
    public void ownerApprovesAJoinRequest() throws Exception {
        Host.signIn();
        int id = newCircle(Host.DEMO_TOKEN, "审核圈");
        api("/api/circle/updateCircleSetting", Host.DEMO_TOKEN, "circleId", id, "isCanFind", 1, "isCanShare", 1,
                "isOpenMember", 1, "isNeedAudit", 1, "publishAuth", 1);
        String applicant = otherUser("申请人");
        // The join message given here is what the request detail screen must show.
        api("/api/circle/joinCircle", applicant, "circleId", id, "info", "我想加入");
        enter(id);
        MemberJoinRequestActivity list = Robolectric.buildActivity(MemberJoinRequestActivity.class).setup().get();
        android.support.v7.widget.RecyclerView rv = list.findViewById(R.id.lv_members);
        assertTrue(Host.runUntil(5000, () -> rv.getAdapter().getItemCount() == 1 && rv.findViewHolderForAdapterPosition(0) != null));
        // The row's btn_sure opens the request detail, followed from its intent; approving
        // finishes it with result 2 and makes the applicant a member.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_sure).performClick();
        Activity result = Host.follow(list);
        assertTrue(Host.texts(result.getWindow().getDecorView()).contains("我想加入"));
        tap(result.findViewById(R.id.btn_request_yes));
        assertTrue(Host.runUntil(5000, result::isFinishing));
        assertEquals(2, shadowOf(result).getResultCode());
        assertTrue(isMemberAs(applicant, id));
    }
    // ---- J9 circle search "more" ----

    @Test
    public void moreCirclesListsMatchesAndOpensTheJoinPage() throws Exception {
        Host.signIn();
        newCircle(otherUser("圈主戊"), "吉他弹唱");
        newCircle(otherUser("圈主己"), "吉他入门");
        newCircle(otherUser("圈主庚"), "钢琴");
        // Two of the three titles contain the search text given through specifiedText, so the list
        // must hold exactly two rows.
        Activity search = Robolectric.buildActivity(CircleSearchActivity.class,
                new Intent().putExtra("specifiedText", "吉他")).setup().get();
        android.support.v7.widget.RecyclerView rv = search.findViewById(R.id.rv_search);
        assertTrue(Host.runUntil(5000, () -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(0) != null));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent join = next(search);
        assertEquals(WapAboutJionCircleActivity.class.getName(), join.getComponent().getClassName());
        assertTrue(join.getStringExtra("circlename").startsWith("吉他"));
        // The join page gets payType 1 for these circles, which were created without a payType.
        assertEquals(1, join.getIntExtra("payType", 0));
    }

    // ---- J10 my collections ----

    private int newPost(String token, int circleId, String text) throws Exception {
        // Publishes a post of recentType 1 and returns its autoId.
        return api("/api/circle/publishRecentStory", token, "circleId", circleId, "content", text, "recentType", 1)
                .getAsJsonObject("body").get("autoId").getAsInt();
    }

    @Test
    public void collectionsListTheCollectedPosts() throws Exception {
        Host.signIn();
        int id = newCircle(Host.DEMO_TOKEN, "收藏圈");
        // Only the first post is marked, so the list must hold one row with its text.
        api("/api/circle/addRecentCollectMark", Host.DEMO_TOKEN, "recentid", newPost(Host.DEMO_TOKEN, id, "值得收藏的帖子"));
        newPost(Host.DEMO_TOKEN, id, "没有收藏的帖子");
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        android.support.v7.widget.RecyclerView rv = collect.findViewById(R.id.rv_search);
        assertTrue(Host.runUntil(5000, () -> rv.getAdapter().getItemCount() == 1 && rv.findViewHolderForAdapterPosition(0) != null));
        assertTrue(Host.texts(rv.findViewHolderForAdapterPosition(0).itemView).contains("值得收藏的帖子"));
    }

    @Test
    public void collectionsThirdPageIsAppended() throws Exception {
        Host.signIn();
        int id = newCircle(Host.DEMO_TOKEN, "多页收藏");
        // 25 collected posts make pages of 10, 10 and 5.
        for (int i = 0; i < 25; i++) {
            api("/api/circle/addRecentCollectMark", Host.DEMO_TOKEN, "recentid", newPost(Host.DEMO_TOKEN, id, "帖子" + i));
        }
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        android.support.v7.widget.RecyclerView rv = collect.findViewById(R.id.rv_search);
        assertTrue(Host.runUntil(5000, () -> rv.getAdapter().getItemCount() == 10));
        // Both calls pass the same arguments, yet the list grows from 10 to 20 and then to 25; so
        // the first argument does not pick the page, and the screen moves on to the next page
        // itself.
        collect.loadCollectData(2, collect);
        assertTrue(Host.runUntil(5000, () -> rv.getAdapter().getItemCount() == 20));
        collect.loadCollectData(2, collect);
        assertTrue(Host.runUntil(5000, () -> rv.getAdapter().getItemCount() == 25));
    }

    @Test
    public void collectionsOfflineReplayTheCacheAndCloseTheSpinner() throws Exception {
        Host.signIn();
        int id = newCircle(Host.DEMO_TOKEN, "离线收藏");
        api("/api/circle/addRecentCollectMark", Host.DEMO_TOKEN, "recentid", newPost(Host.DEMO_TOKEN, id, "缓存里的帖子"));
        CollectActivity first = Robolectric.buildActivity(CollectActivity.class).setup().get();
        android.support.v7.widget.RecyclerView rv1 = first.findViewById(R.id.rv_search);
        assertTrue(Host.runUntil(5000, () -> rv1.getAdapter().getItemCount() == 1));
        // After one online load the server is stopped. A fresh screen must show the network toast,
        // still list the one post from the cache of the earlier load, and not leave the spinner
        // showing.
        backend.stop();
        CollectActivity offline = Robolectric.buildActivity(CollectActivity.class).setup().get();
        android.support.v7.widget.RecyclerView rv = offline.findViewById(R.id.rv_search);
        assertTrue(Host.runUntil(8000, () -> "当前网络状况不佳！请检查是否联网".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, rv.getAdapter().getItemCount());
        Dialog spinner = ShadowDialog.getLatestDialog();
        // The latest dialog may be null when none was shown, which also passes.
        assertFalse(spinner != null && spinner.isShowing());
    }

    /** 15 collected posts of the demo account. */
    private void fifteenCollected() throws Exception {
        // Fifteen gives one full page of ten and a second page of five.
        int id = newCircle(Host.DEMO_TOKEN, "多页收藏");
        for (int i = 0; i < 15; i++) {
            api("/api/circle/addRecentCollectMark", Host.DEMO_TOKEN, "recentid", newPost(Host.DEMO_TOKEN, id, "帖子" + i));
        }
    }

    @Test
    public void collectionsPageThatFailedOfflineLoadsLater() throws Exception {
        Host.signIn();
        fifteenCollected();
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        android.support.v7.widget.RecyclerView rv = collect.findViewById(R.id.rv_search);
        assertTrue(Host.runUntil(5000, () -> rv.getAdapter().getItemCount() == 10));
        backend.stop();
        // The second page fails while the server is down; once the server is back and reseeded,
        // the same call must still fetch it, giving 15 rows rather than skipping to a third page.
        collect.loadCollectData(2, collect);
        assertTrue(Host.runUntil(8000, () -> "当前网络状况不佳！请检查是否联网".equals(ShadowToast.getTextOfLatestToast())));
        // the network is back (a new server, where the same posts are collected again)
        backOnline();
        fifteenCollected();
        collect.loadCollectData(2, collect);
        assertTrue(Host.runUntil(5000, () -> rv.getAdapter().getItemCount() == 15));
    }

    // ---- J11 share a post, J16 reward / invite pages ----

    @Test
    public void invitePageSharesTheJoinLinkToWeChat() throws Exception {
        Host.signIn();
        int id = newCircle(Host.DEMO_TOKEN, "邀请好友圈");
        Intent i = new Intent().putExtra("circleId", id).putExtra("joinPrice", 0f).putExtra("isactive", false)
                .putExtra("circleName", "邀请好友圈").putExtra("circledesc", "").putExtra("type", 2);
        // type 2 makes the page load the create-reward link for this circle and user in its web
        // view.
        Activity page = Robolectric.buildActivity(WapYqyjActivity.class, i).setup().get();
        String loaded = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://wx.circles.example/reward-project-create.html?circleId=" + id + "&userId="));
        IWXAPI real = LiveApp.mWxApi;
        List<BaseReq> sent = recordWeChat();
        try {
            // The title bar's next button opens the share dialog; share_hy sends to scene 0, the
            // SDK's chat session scene, with the circle name in the title.
            page.findViewById(R.id.include_title_bar).findViewById(R.id.iv_title_next).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            share.findViewById(R.id.share_hy).performClick();
            assertTrue(Host.runUntil(5000, () -> !sent.isEmpty()));
        } finally {
            LiveApp.mWxApi = real;
        }
        com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req req = (com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req) sent.get(0);
        assertEquals(0, req.scene);
        assertEquals("邀请好友圈 -  招募新成员", req.message.title);
        assertEquals("喵懂圈期待你的加入", req.message.description);
        String url = ((com.tencent.mm.opensdk.modelmsg.WXWebpageObject) req.message.mediaObject).webpageUrl;
        // The join link sits URL-encoded inside the shared address, so it is decoded before the
        // check.
        assertTrue(url, java.net.URLDecoder.decode(url, "UTF-8").contains("join-circle.html?circleId=" + id + "&userId="));
    }

    @Test
    public void rewardPageCarriesTheJoinPriceAndShowsShareWhenActive() throws Exception {
        Host.signIn();
        // type 1 with isactive true loads the reward page carrying joinPrice 9.5 as pay_amount,
        // ends the link with isactive=true, and shows the share button.
        Intent i = new Intent().putExtra("circleId", 7).putExtra("joinPrice", 9.5f).putExtra("isactive", true)
                .putExtra("circleName", "一个很长的圈子名字").putExtra("circledesc", "简介").putExtra("type", 1);
        Activity page = Robolectric.buildActivity(WapYqyjActivity.class, i).setup().get();
        String loaded = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("reward-project.html?circleId=7&pay_amount=9.5&userId=") && loaded.endsWith("&isactive=true"));
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.btn_share).getVisibility());
        assertTrue(Host.texts(page.getWindow().getDecorView()).contains("悬赏活动"));
    }

    // ---- J12 post-creation menu ----

    @Test
    public void postMenuFollowsThePublishRule() throws Exception {
        Host.signIn();
        String owner = otherUser("圈主辛");
        int id = newCircle(owner, "只许圈主发");
        // publishAuth 2 keeps a member from posting a theme: the demo user joins as a member, gets
        // a toast and no new screen, but may still open the question page.
        api("/api/circle/updateCircleSetting", owner, "circleId", id, "isCanFind", 1, "isCanShare", 1,
                "isOpenMember", 1, "isNeedAudit", 0, "publishAuth", 2);
        api("/api/circle/joinCircle", Host.DEMO_TOKEN, "circleId", id, "info", "");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClubSendThemeDialog menu = new ClubSendThemeDialog(host, enter(id));
        menu.show();
        tap(menu.findViewById(R.id.club_sendtheme));
        assertEquals("仅圈主可以发表主题!!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(host));
        tap(menu.findViewById(R.id.club_tiwen));
        assertEquals(ThemeTiwenActivity.class.getName(), next(host).getComponent().getClassName());
        // In a circle the demo user owns, the same entry opens SendThemeActivity.
        int mine = newCircle(Host.DEMO_TOKEN, "我的圈");
        ClubSendThemeDialog ownMenu = new ClubSendThemeDialog(host, enter(mine));
        ownMenu.show();
        tap(ownMenu.findViewById(R.id.club_sendtheme));
        assertEquals(com.jaltavan.quanz.mvp.view.Area.widget.SendThemeActivity.class.getName(),
                next(host).getComponent().getClassName());
    }

    /** A screen that remembers the last screen it started itself. */
    public static class Screen extends Activity {
        /**
         * Set on each start, since Activity.startActivity also passes through this three-argument
         * startActivityForResult.
         */
        Intent started;

        @Override
        public void startActivityForResult(Intent intent, int requestCode, android.os.Bundle options) {
            started = intent;
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Test
    public void postMenuOpensTheQuestionPageFromItsOwnScreen() throws Exception {
        Host.signIn();
        CircleInfo.BodyBean circle = enter(newCircle(Host.DEMO_TOKEN, "两个页面"));
        Screen first = Robolectric.buildActivity(Screen.class).setup().get();
        ClubSendThemeDialog menu = new ClubSendThemeDialog(first, circle);
        // another screen builds its own menu meanwhile
        Screen second = Robolectric.buildActivity(Screen.class).setup().get();
        // A second menu built on another screen for the same circle must not take over the first
        // menu's screen: the question page opens from first, and second starts nothing.
        new ClubSendThemeDialog(second, circle);
        menu.show();
        tap(menu.findViewById(R.id.club_tiwen));
        assertEquals(null, second.started);
        assertEquals(ThemeTiwenActivity.class.getName(), first.started.getComponent().getClassName());
    }

    // ---- J13 Q&A page ----

    @Test
    public void qaPageListsQuestionersAndSavesOwnIntro() throws Exception {
        Host.signIn();
        int id = newCircle(Host.DEMO_TOKEN, "问答圈");
        enter(id);
        ThemeTiwenActivity qa = Robolectric.buildActivity(ThemeTiwenActivity.class).setup().get();
        android.support.v7.widget.RecyclerView rv = qa.findViewById(R.id.tw_list);
        // the owner's own row and the trailing "ask everyone" row
        assertTrue(Host.runUntil(5000, () -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(0) != null));
        List<String> row = Host.texts(rv.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(row.toString(), row.contains("演示用户"));
        // img_xiugai on the own row opens the intro editor; saving finishes it with 2, and
        // delivering that result to the Q&A screen reloads the row with the new intro.
        tap(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_xiugai));
        Activity edit = Host.follow(qa);
        ((android.widget.EditText) edit.findViewById(R.id.tv_desc)).setText("擅长回答围棋问题");
        tap(edit.findViewById(R.id.include_title_bar).findViewById(R.id.tv_title_next));
        assertTrue(Host.runUntil(5000, edit::isFinishing));
        assertEquals(2, shadowOf(edit).getResultCode());
        // receiveResult needs an intent the Q&A screen started for a result, and the editor's own
        // intent is that intent.
        shadowOf(qa).receiveResult(edit.getIntent(), 2, null);
        assertTrue(Host.runUntil(5000, () -> rv.findViewHolderForAdapterPosition(0) != null
                && Host.texts(rv.findViewHolderForAdapterPosition(0).itemView).contains("擅长回答围棋问题")));
    }

    // ---- J14 add a custom tag ----

    @Test
    public void addCustomTagReachesTheServerAndTheCaller() throws Exception {
        Host.signIn();
        int id = newCircle(Host.DEMO_TOKEN, "标签圈");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> got = new ArrayList<>();
        new ThemeAddTagDialog(host, enter(id), item -> got.add(item.getTagName())).showDialog();
        Dialog d = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(R.id.et_add_tags)).setText("一二三四五六七八九十一二三四五六");
        // Sixteen characters, one over the limit of 15, are refused with a toast and no callback;
        // a two-character tag then reaches both the callback and the server's tag list.
        d.findViewById(R.id.tv_add_sure).performClick();
        assertEquals("标签最多只能添加15个字", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) d.findViewById(R.id.et_add_tags)).setText("围棋");
        d.findViewById(R.id.tv_add_sure).performClick();
        assertTrue(Host.runUntil(5000, () -> !got.isEmpty()));
        assertEquals("围棋", got.get(0));
        assertTrue(api("/api/circle/getUserCircleTagList", Host.DEMO_TOKEN, "circleId", id).toString().contains("围棋"));
    }

    // ---- J15 system messages ----

    @Test
    public void systemMessagesShowTheRoleChange() throws Exception {
        Host.signIn();
        String owner = otherUser("圈主壬");
        int id = newCircle(owner, "系统消息圈");
        // The demo user joins as a plain member; the owner then sets identType 3 on that
        // membership, which produces one system message about the role change.
        api("/api/circle/joinCircle", Host.DEMO_TOKEN, "circleId", id, "info", "");
        int member = api("/api/circle/getCircleMemberPagedList", owner, "circleId", id, "roleId", 4, "pageNum", 1, "pageSize", 10)
                .getAsJsonArray("body").get(0).getAsJsonObject().get("autoId").getAsInt();
        api("/api/circle/setCircleMemberIdentType", owner, "memberId", member, "identType", 3);
        Activity xtxx = Robolectric.buildActivity(XtxxActivity.class).setup().get();
        android.support.v7.widget.RecyclerView rv = xtxx.findViewById(R.id.xtxx_list);
        assertTrue(Host.runUntil(5000, () -> rv.getAdapter().getItemCount() == 1 && rv.findViewHolderForAdapterPosition(0) != null));
        assertTrue(Host.texts(rv.findViewHolderForAdapterPosition(0).itemView).contains("你在圈子「系统消息圈」的身份已变更为嘉宾"));
    }

    @Test
    public void noSystemMessagesShowsTheEmptyHint() throws Exception {
        Host.signIn();
        Activity xtxx = Robolectric.buildActivity(XtxxActivity.class).setup().get();
        // With no messages for the demo user, the empty hint becomes visible.
        assertTrue(Host.runUntil(5000, () -> xtxx.findViewById(R.id.tv_listview_empty).getVisibility() == android.view.View.VISIBLE));
    }

    // ---- J17 small dialogs ----

    @Test
    public void commentInputSendsTextAndRefusesEmpty() throws Exception {
        Host.signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> got = new ArrayList<>();
        KeyMapDailog1 input = new KeyMapDailog1(host, "有爱评论，说点好听的", got::add);
        input.show();
        // An empty send is refused with a toast and calls nothing; after text is entered, one send
        // delivers it once and closes the dialog.
        input.findViewById(R.id.dialog_comment_send).performClick();
        assertEquals("输入内容为空", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) input.findViewById(R.id.dialog_comment_content)).setText("说得好");
        input.findViewById(R.id.dialog_comment_send).performClick();
        assertEquals(java.util.Collections.singletonList("说得好"), got);
        assertFalse(input.isShowing());
    }

    @Test
    public void fixedPriceIsCheckedAgainstTheRange() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> got = new ArrayList<>();
        // The range 1 to 500 is given as floats, which is why the toast prints 1.0 and 500.0; 600
        // is refused, and 9.9 is passed on as the typed text.
        FixPriceDialog price = new FixPriceDialog(host, 1f, 500f, got::add);
        price.show();
        ((android.widget.EditText) price.findViewById(R.id.et_price)).setText("600");
        price.findViewById(R.id.sure).performClick();
        assertEquals("可设置1.0～500.0元", ShadowToast.getTextOfLatestToast());
        assertTrue(got.isEmpty());
        ((android.widget.EditText) price.findViewById(R.id.et_price)).setText("9.9");
        price.findViewById(R.id.sure).performClick();
        assertEquals(java.util.Collections.singletonList("9.9"), got);
    }

    // ---- J18 nearby circles header ----

    @Test
    public void nearbyHeaderOpensTheTappedCirclesJoinPage() throws Exception {
        Host.signIn();
        // The circle's location matches the query point 31.2, 121.5, so the nearby list returned
        // at eight per page includes it; it is paid, with payType 2.
        int id = newCircle(otherUser("圈主癸"), "附近的圈", "payType", 2, "price", 3,
                "locationData", "{\"lat\":31.2,\"lon\":121.5,\"isShowLocation\":true}");
        JsonObject r = api("/api/square/getNearbyCirclePagedList", Host.DEMO_TOKEN, "locationLat", 31.2, "locationLon", 121.5,
                "pageNum", 1, "pageSize", 8);
        com.jaltavan.quanz.mvp.bean.area.NearbyCircleList list = new Gson().fromJson(r, com.jaltavan.quanz.mvp.bean.area.NearbyCircleList.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FuJinHeader header = new FuJinHeader(host);
        // The data is set before initView; the click at position 0 needs no view and must open the
        // join page with the circle's id, payType 2 and owner name.
        header.setData(list.getBody());
        header.initView();
        header.rv_circle.performItemClick(null, 0, 0);
        Intent join = next(host);
        assertEquals(WapAboutJionCircleActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(id, join.getIntExtra("circleId", 0));
        assertEquals(2, join.getIntExtra("payType", 0));
        assertEquals("圈主癸", join.getStringExtra("username"));
    }
}
