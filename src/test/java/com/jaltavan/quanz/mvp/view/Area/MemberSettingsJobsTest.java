/*
 * Robolectric tests for the owner's member list, the join-mode dialog and the who-may-publish
 * screen. They build on the ComposeMembersSearchBase helpers myCircle, openCircle, start and
 * backOnline. Most tests sign in as the demo account, make a circle, open it so DataManger holds
 * its info, then drive one screen. Each check then reads the circle settings back from the server
 * through circleInfo, and sometimes also the local DataManger copy. Several tests stop the backend
 * or stub an error reply after the dialog has loaded, then check that a failed save shows the
 * network toast and leaves the dialog open.
 */
package com.jaltavan.quanz.mvp.view.Area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.Steps;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.user.LoginActivity;
import com.jaltavan.quanz.stubs.backend.Api;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Members (AreaMemberActivity), join mode (MemberJoinModeDialog), who may publish (PublishPowerActivity). */
public class MemberSettingsJobsTest extends ComposeMembersSearchBase {

    /**
     * Adds a user, joins it to the circle and returns its token. Whether that join makes a member
     * or a pending request depends on the circle's isNeedAudit setting at that moment.
     */
    private String joined(int circle, String phone, String nick) throws Exception {
        Api.User u = backend.api().addUser(phone, nick);
        String token = backend.api().tokenFor(u);
        api("/api/circle/joinCircle", token, "circleId", circle, "info", "");
        return token;
    }

    @Test
    public void ownerSeesRolesAndMembersAndOpensTheBlackList() throws Exception {
        Host.signIn();
        int circle = myCircle("摄影圈");
        joined(circle, "13900000001", "安妮");
        openCircle(circle);
        AreaMemberActivity members = start(AreaMemberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AreaMemberActivity.class));
        RecyclerView list = members.findViewById(R.id.recyclerView);
        assertTrue(Host.runUntil(5000, () -> Host.texts(list).contains("安妮")));
        // Prints the list texts to standard output before the checks that follow.
        System.out.println("MEMBERS " + Host.texts(list));
        assertTrue(Host.texts(list).contains("演示用户"));
        // For a circle that needs no audit, the approve-request entry stays hidden.
        assertEquals(View.GONE, members.findViewById(R.id.include_approve_request).getVisibility());
        members.findViewById(R.id.include_black_list).performClick();
        ShadowActivity.IntentForResult next = shadowOf(members).getNextStartedActivityForResult();
        assertEquals(BlackListActivity.class.getName(), next.intent.getComponent().getClassName());
        // The blacklist screen is started for a result with request code 11.
        assertEquals(11, next.requestCode);
    }

    @Test
    public void memberListOpenedOfflineLoadsOnTheNextRefresh() throws Exception {
        Host.signIn();
        int circle = myCircle("摄影圈");
        openCircle(circle);
        // The backend is stopped before the activity starts, so its first member load fails and
        // shows the network toast.
        backend.stop();
        AreaMemberActivity members = start(AreaMemberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AreaMemberActivity.class));
        assertTrue(Host.runUntil(8000, () -> "当前网络状况不佳！请检查是否联网".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // the network is back (a new server, where the demo account makes the same circle again)
        backOnline();
        // The restarted server must hand back the same circle id, because the open activity still
        // refers to the old one.
        assertEquals(circle, myCircle("摄影圈"));
        // Calling refresh directly reloads the list without recreating the activity.
        members.refresh();
        RecyclerView list = members.findViewById(R.id.recyclerView);
        assertTrue(Host.runUntil(5000, () -> Host.texts(list).contains("演示用户")));
    }

    @Test
    public void joinRequestsEntryShowsForAnApprovedCircleAndItsResultReloadsTheList() throws Exception {
        Host.signIn();
        int circle = myCircle("摄影圈");
        // The call sends every setting, with only isNeedAudit set to 1, so the join that follows
        // becomes an application.
        api("/api/circle/updateCircleSetting", Host.DEMO_TOKEN, "circleId", circle, "isCanFind", 1, "isCanShare", 1,
                "isOpenMember", 1, "isNeedAudit", 1, "publishAuth", 1, "joinPrice", 0, "goOnPrice", 0);
        joined(circle, "13900000001", "安妮"); // an application, as the circle needs approval
        openCircle(circle);
        AreaMemberActivity members = start(AreaMemberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AreaMemberActivity.class));
        RecyclerView list = members.findViewById(R.id.recyclerView);
        assertTrue(Host.runUntil(5000, () -> Host.texts(list).contains("演示用户")));
        // The applicant is absent from the member list until approved, and the approve-request
        // entry shows instead.
        assertFalse(Host.texts(list).contains("安妮"));
        assertEquals(View.VISIBLE, members.findViewById(R.id.include_approve_request).getVisibility());
        members.findViewById(R.id.include_approve_request).performClick();
        ShadowActivity.IntentForResult next = shadowOf(members).getNextStartedActivityForResult();
        assertEquals(MemberJoinRequestActivity.class.getName(), next.intent.getComponent().getClassName());
        // The owner approves there; that screen answers result 2.
        int auditId = api("/api/circle/getAuditMemberList", Host.DEMO_TOKEN, "circleId", circle, "pageNum", 1,
                "pageSize", 10).getAsJsonArray("body").get(0).getAsJsonObject().get("auditId").getAsInt();
        api("/api/circle/auditMemberJoin", Host.DEMO_TOKEN, "auditId", auditId, "auditType", 1);
        // A fake result with resultCode 2 stands in for the approval screen and makes the member
        // list reload, so the approved member appears.
        shadowOf(members).receiveResult(next.intent, 2, null);
        assertTrue(Host.runUntil(5000, () -> Host.texts(list).contains("安妮")));
    }

    /** The circle's page, then its manager screen, then the join-mode row: the dialog it shows. */
    private android.app.Dialog joinMode(int circle) throws Exception {
        // The manager screen reads the circle opened here, so openCircle has to come first.
        openCircle(circle);
        AreaManagerActivity manager = start(AreaManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AreaManagerActivity.class));
        manager.findViewById(R.id.rl_joinmode).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The join-mode dialog of a paid circle, once it shows the fee range the server allows. */
    private android.app.Dialog paidJoinMode(int circle) throws Exception {
        android.app.Dialog dialog = joinMode(circle);
        TextView range = dialog.findViewById(R.id.tv_fee_num);
        // Polls until the fee range fetched from the server is shown. Tests that use this helper
        // therefore work only after the dialog has its limits.
        assertTrue(Host.runUntil(5000, () -> range.getText().toString().equals("可设置1.0～500.0元")));
        return dialog;
    }

    private JsonObject circleInfo(int circle) throws Exception {
        return api("/api/circle/getCircleInfo", Host.DEMO_TOKEN, "circleId", circle).getAsJsonObject("body");
    }

    @Test
    public void ownerTurnsOnJoinApprovalForAFreeCircle() throws Exception {
        Host.signIn();
        int circle = myCircle("摄影圈");
        android.app.Dialog dialog = joinMode(circle);
        ((CheckBox) dialog.findViewById(R.id.cb_approve)).setChecked(true);
        dialog.findViewById(R.id.iv_title_back).performClick();
        assertTrue(Host.runUntil(5000, () -> !dialog.isShowing()));
        assertTrue(circleInfo(circle).get("isNeedAudit").getAsBoolean());
        // Both the server copy and the local DataManger copy are expected to show the change.
        assertTrue(DataManger.getInstance().getCircleInfo().isIsNeedAudit());
    }

    @Test
    public void ownerSetsTheFeeAndRenewDiscountOfAPaidCircle() throws Exception {
        Host.signIn();
        // The trailing key/value pairs make a paid circle (payType 2) with a price of 50.
        int circle = myCircle("付费摄影圈", "payType", 2, "price", 50);
        android.app.Dialog dialog = paidJoinMode(circle);
        ((EditText) dialog.findViewById(R.id.et_fee)).setText("100");
        dialog.findViewById(R.id.rl_renew).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ListView discounts = picker.findViewById(R.id.lv_discount);
        // Picking 9.0折 for a fee of 100 should save a renewal price of 100 × 0.9 = 90.
        discounts.performItemClick(null, 39, 39); // the row the picker labels "9.0折"
        // The condition is always false, so this only waits the full 1100 ms before the confirm
        // tap.
        Host.runUntil(1100, () -> false); // the picker ignores taps within a second of the last one
        picker.findViewById(R.id.tv_confirm).performClick();
        // The dialog names the discount as its picker does (it read "0.9折").
        assertEquals("9.0折", ((TextView) dialog.findViewById(R.id.tv_discount)).getText().toString());
        dialog.findViewById(R.id.iv_title_back).performClick();
        assertTrue(Host.runUntil(5000, () -> !dialog.isShowing()));
        // The two values read back are joinPrice 100 and goOnPrice 90, which is 100 at 9.0折.
        assertEquals(100, circleInfo(circle).get("joinPrice").getAsDouble(), 0.001);
        assertEquals(90, circleInfo(circle).get("goOnPrice").getAsDouble(), 0.001);
    }

    @Test
    public void openingAndClosingANewPaidCirclesJoinModeChangesNothing() throws Exception {
        Host.signIn();
        int circle = myCircle("付费摄影圈", "payType", 2, "price", 50);
        android.app.Dialog dialog = paidJoinMode(circle);
        // A new paid circle shows 无折扣 until a discount is picked.
        assertEquals("无折扣", ((TextView) dialog.findViewById(R.id.tv_discount)).getText().toString());
        dialog.findViewById(R.id.iv_title_back).performClick();
        assertTrue(Host.runUntil(5000, () -> !dialog.isShowing()));
        // Closing without edits saves the renewal price at the full price of 50, which means no
        // discount.
        assertEquals(50, circleInfo(circle).get("goOnPrice").getAsDouble(), 0.001); // it was saved at 5.1折
    }

    @Test
    public void backWithAFeeOutOfRangeKeepsTheDialogToFixIt() throws Exception {
        Host.signIn();
        int circle = myCircle("付费摄影圈", "payType", 2, "price", 50);
        android.app.Dialog dialog = paidJoinMode(circle);
        EditText fee = dialog.findViewById(R.id.et_fee);
        fee.setText("600");
        // A back press sent as a key down and a key up; 600 is above the 500.0 upper limit, so the
        // range toast is expected.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("可设置1.0～500.0元", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing()); // it was dismissed, and the 600 with it
        // 80 lies inside 1.0 to 500.0, so the same back press now saves and closes.
        fee.setText("80");
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(Host.runUntil(5000, () -> !dialog.isShowing()));
        assertEquals(80, circleInfo(circle).get("joinPrice").getAsDouble(), 0.001);
    }

    @Test
    public void discountPickedWhileTheFeeIsClearedIsKeptForTheNewFee() throws Exception {
        Host.signIn();
        int circle = myCircle("付费摄影圈", "payType", 2, "price", 50);
        android.app.Dialog dialog = paidJoinMode(circle);
        EditText fee = dialog.findViewById(R.id.et_fee);
        // The fee is emptied before the picker opens. The discount picked must still apply once a
        // fee of 100 is entered: 100 × 0.9 = 90.
        fee.setText("");
        dialog.findViewById(R.id.rl_renew).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ((ListView) picker.findViewById(R.id.lv_discount)).performItemClick(null, 39, 39);
        Host.runUntil(1100, () -> false); // the picker ignores taps within a second of the last one
        picker.findViewById(R.id.tv_confirm).performClick(); // it threw NumberFormatException on the empty fee
        assertEquals("9.0折", ((TextView) dialog.findViewById(R.id.tv_discount)).getText().toString());
        fee.setText("100");
        dialog.findViewById(R.id.iv_title_back).performClick();
        assertTrue(Host.runUntil(5000, () -> !dialog.isShowing()));
        assertEquals(90, circleInfo(circle).get("goOnPrice").getAsDouble(), 0.001);
    }

    @Test
    public void aFeeOfOnlyADotAsksForAnAmount() throws Exception {
        Host.signIn();
        int circle = myCircle("付费摄影圈", "payType", 2, "price", 50);
        android.app.Dialog dialog = paidJoinMode(circle);
        ((EditText) dialog.findViewById(R.id.et_fee)).setText("."); // it threw NumberFormatException
        dialog.findViewById(R.id.iv_title_back).performClick();
        assertEquals("请输入金额", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void renewPickerOfACircleWithoutDiscountConfirmsNoDiscount() throws Exception {
        Host.signIn();
        int circle = myCircle("付费摄影圈", "payType", 2, "price", 50);
        android.app.Dialog dialog = paidJoinMode(circle);
        // The picker is confirmed without tapping any row, so the dialog should keep showing no
        // discount.
        dialog.findViewById(R.id.rl_renew).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        Host.runUntil(1100, () -> false); // the picker ignores taps within a second of the last one
        picker.findViewById(R.id.tv_confirm).performClick();
        assertEquals("无折扣", ((TextView) dialog.findViewById(R.id.tv_discount)).getText().toString()); // it read "5.3折"
    }

    @Test
    public void aSaveThatFailsOfflineSaysSoAndKeepsTheDialog() throws Exception {
        Host.signIn();
        int circle = myCircle("付费摄影圈", "payType", 2, "price", 50);
        android.app.Dialog dialog = paidJoinMode(circle);
        ((EditText) dialog.findViewById(R.id.et_fee)).setText("80");
        // The backend stops only after the fee range has loaded, so only the save fails.
        backend.stop();
        // Only a key down is sent, and that alone starts the save.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // it failed without a word
        assertTrue(Host.runUntil(8000, () -> org.robolectric.shadows.ShadowToast.showedToast("当前网络状况不佳！请检查是否联网")));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aSaveAnsweredWithAnErrorPageSaysSoAndKeepsTheDialog() throws Exception {
        Host.signIn();
        int circle = myCircle("付费摄影圈", "payType", 2, "price", 50);
        android.app.Dialog dialog = paidJoinMode(circle);
        ((EditText) dialog.findViewById(R.id.et_fee)).setText("80");
        // The settings endpoint answers with a 502 HTML page instead of JSON. The save must still
        // end with the network toast and keep the dialog open.
        Steps.replyTo("/api/circle/updateCircleSetting", 502, "text/html",
                "<html><head><title>502 Bad Gateway</title></head><body><h1>502 Bad Gateway</h1></body></html>");
        dialog.findViewById(R.id.iv_title_back).performClick();
        // the parse threw on OkHttp's thread (a crash)
        assertTrue(Host.runUntil(5000, () -> org.robolectric.shadows.ShadowToast.showedToast("当前网络状况不佳！请检查是否联网")));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aStoredRenewDiscountIsShownAndKeptForANewFee() throws Exception {
        Host.signIn();
        // 79.2 is 99 × 0.8, so the dialog should read the stored renewal price back as 8.0折.
        int circle = myCircle("付费摄影圈", "payType", 2, "price", 99);
        // 8.0折 of 99, in cents: 79.2 / 99 is not the float 0.8
        api("/api/circle/updateCircleSetting", Host.DEMO_TOKEN, "circleId", circle, "isCanFind", 1, "isCanShare", 1,
                "isOpenMember", 1, "isNeedAudit", 0, "publishAuth", 1, "joinPrice", 99, "goOnPrice", 79.2);
        android.app.Dialog dialog = paidJoinMode(circle);
        assertEquals("8.0折", ((TextView) dialog.findViewById(R.id.tv_discount)).getText().toString()); // it read "5.1折"
        dialog.findViewById(R.id.rl_renew).performClick();
        ListView discounts = ShadowDialog.getLatestDialog().findViewById(R.id.lv_discount);
        // getView builds the picker row at position 29 on its own. The test expects its background
        // to be the set_rennew_choose drawable.
        View row = discounts.getAdapter().getView(29, null, discounts);
        assertEquals(R.drawable.set_rennew_choose, shadowOf(row.findViewById(R.id.rl_bg).getBackground()).getCreatedFromResId()); // no row was chosen
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) dialog.findViewById(R.id.et_fee)).setText("100");
        dialog.findViewById(R.id.iv_title_back).performClick();
        assertTrue(Host.runUntil(5000, () -> !dialog.isShowing()));
        // The stored 8.0折 is applied to the new fee of 100, giving 100 × 0.8 = 80.
        assertEquals(80, circleInfo(circle).get("goOnPrice").getAsDouble(), 0.001); // it was 51
    }

    private PublishPowerActivity publishPower(int circle) throws Exception {
        // The activity reads the circle opened here, so the circle is opened before the screen
        // starts.
        openCircle(circle);
        return start(PublishPowerActivity.class, new Intent(RuntimeEnvironment.getApplication(), PublishPowerActivity.class));
    }

    @Test
    public void ownerLetsOnlyHimselfPublish() throws Exception {
        Host.signIn();
        int circle = myCircle("摄影圈");
        PublishPowerActivity power = publishPower(circle);
        // A new circle starts with cb_all checked. Picking rl_qz then saving through the back
        // arrow gives publishAuth "2" on the server and in DataManger.
        assertTrue(((CheckBox) power.findViewById(R.id.cb_all)).isChecked());
        power.findViewById(R.id.rl_qz).performClick();
        power.findViewById(R.id.iv_title_back).performClick();
        assertTrue(Host.runUntil(5000, power::isFinishing));
        assertEquals("2", circleInfo(circle).get("publishAuth").getAsString());
        assertEquals("2", DataManger.getInstance().getCircleInfo().getPublishAuth());
    }

    @Test
    public void changingWhoMayPublishKeepsTheRenewPrice() throws Exception {
        Host.signIn();
        int circle = myCircle("付费摄影圈", "payType", 2, "price", 99);
        api("/api/circle/updateCircleSetting", Host.DEMO_TOKEN, "circleId", circle, "isCanFind", 1, "isCanShare", 1,
                "isOpenMember", 1, "isNeedAudit", 0, "publishAuth", 1, "joinPrice", 99, "goOnPrice", 94.5);
        PublishPowerActivity power = publishPower(circle);
        power.findViewById(R.id.rl_manage).performClick();
        // The back key passed to onKeyDown saves the setting and finishes the activity, the same
        // as the back arrow; rl_manage maps to publishAuth "3".
        power.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Host.runUntil(5000, power::isFinishing));
        assertEquals("3", circleInfo(circle).get("publishAuth").getAsString());
        assertEquals(94.5, circleInfo(circle).get("goOnPrice").getAsDouble(), 0.001); // it was cut to 94
    }

    /** A finger tap (touch down and up), which unlike performClick does nothing on a view that is not clickable. */
    private static void tap(View v) throws Exception {
        // Down and up share one downTime, with the up 50 ms later, both at (5, 5) inside the view.
        // The 300 ms wait that follows lets the click run before the caller checks.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Host.runUntil(300, () -> false);
    }

    @Test
    public void aMemberSeesWhoMayPublishButCannotChangeIt() throws Exception {
        // There is no Host.signIn call, because the user below signs in through LoginActivity.
        int circle = myCircle("摄影圈");
        String annToken = joined(circle, "13900000001", "安妮");
        // Ann's token is written to the login preferences with commit, so it is stored before
        // LoginActivity reads it. The wait that follows ends once LoginActivity starts its next
        // screen, which signs Ann in.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .edit().putString("token", annToken).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(Host.runUntil(10000, () -> shadowOf(login).peekNextStartedActivity() != null));
        PublishPowerActivity power = publishPower(circle);
        // A real touch, unlike performClick, has no effect on a view that is not clickable.
        tap(power.findViewById(R.id.rl_qz));
        assertTrue(((CheckBox) power.findViewById(R.id.cb_all)).isChecked()); // the row took the tap and showed 仅圈主
        power.findViewById(R.id.iv_title_back).performClick();
        assertTrue(power.isFinishing());
        // The value on the server stays "1", so a member's visit changed nothing.
        assertEquals("1", circleInfo(circle).get("publishAuth").getAsString());
    }
}
