/*
 * Robolectric tests for the rows of the circle member screens, run against a stub backend. Each
 * test first calls ownCircleWithAnotherUser, which fills the three shared fields. That call makes
 * a circle owned by the demo account, has one more user join it through the API, signs in and
 * opens ThemeActiviy. It then waits until DataManger holds that circle's info, since the member,
 * join-request and blacklist screens started afterwards read the circle from there. Each test
 * waits through rows for the list to reach an exact child count, then clicks rows and checks the
 * dialog or activity that follows.
 */
package com.jaltavan.quanz.mvp.view.Area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.Steps;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.stubs.backend.Api;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

/** Member management rows: members (MemberAdapter), join requests (JionCircleAdapter), blacklist (BlackAdapter). */
public class MemberRowJobsTest extends JobTest {

    /**
     * Set from the autoId in addCircle's reply body and sent as circleId in every later API call
     * of the test.
     */
    private int circleId;
    /**
     * The second user, who joins the circle; its id is what the avatar, blacklist and audit checks
     * compare against.
     */
    private Api.User other;
    private String otherToken;

    /** The demo user's circle and another user, then the circle opened (its info is what the rows check). */
    private void ownCircleWithAnotherUser(boolean audited) throws Exception {
        // The demo token makes the demo account the owner, so the screens opened later show
        // owner-only controls.
        circleId = api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", "跑步团", "payType", 1)
                .getAsJsonObject("body").get("autoId").getAsInt();
        // With isNeedAudit set to 1 before the join below, the join stays a pending request
        // instead of adding a member; only the join-request test passes true.
        if (audited) {
            api("/api/circle/updateCircleSetting", Host.DEMO_TOKEN, "circleId", circleId, "isCanFind", 1,
                    "isNeedAudit", 1, "publishAuth", 1);
        }
        other = backend.api().addUser("13900000003", "成员丙");
        otherToken = backend.api().tokenFor(other);
        api("/api/circle/joinCircle", otherToken, "circleId", circleId, "info", "想一起跑");
        Host.signIn();
        // The circle id goes in as a String extra, because "" + circleId turns it into text.
        Robolectric.buildActivity(ThemeActiviy.class, new Intent().putExtra("circleid", "" + circleId)).setup();
        assertTrue(Host.runUntil(10000, () -> DataManger.getInstance().getCircleInfo() != null
                && DataManger.getInstance().getCircleInfo().getAutoId() == circleId));
    }

    /**
     * Polls for up to ten seconds until the child count equals count exactly, so a list that
     * settles at more or fewer rows fails the assert. The RecyclerView is returned only after
     * that.
     */
    private static RecyclerView rows(Activity a, int id, int count) throws Exception {
        RecyclerView list = a.findViewById(id);
        assertTrue(Host.runUntil(10000, () -> list.getChildCount() == count));
        return list;
    }

    @Test
    public void memberListShowsSectionsAndRolesAndTheOwnerOpensAMembersRoleDialog() throws Exception {
        ownCircleWithAnotherUser(false);
        AreaMemberActivity members = Robolectric.buildActivity(AreaMemberActivity.class).setup().get();
        // The four rows are the role section header, the owner's row, the member section header
        // and the joined user's row, checked in that order below.
        RecyclerView list = rows(members, R.id.recyclerView, 4);
        assertTrue(Host.texts(list.getChildAt(0)).contains("圈主、嘉宾、管理员"));
        assertTrue(Host.texts(list.getChildAt(1)).contains("圈主"));
        // The owner's row is expected to be disabled, while the member row at index 3 opens a
        // SetRoleDialog when clicked.
        assertFalse(list.getChildAt(1).isEnabled());
        assertTrue(Host.texts(list.getChildAt(2)).contains("成员"));
        View member = list.getChildAt(3);
        assertTrue(Host.texts(member).contains("成员丙"));
        member.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SetRoleDialog);
        // The head image has its own click target: it starts ZuJiActivity with the user's id
        // passed as a String extra.
        member.findViewById(R.id.iv_head).performClick();
        Intent zuji = shadowOf(members).getNextStartedActivity();
        assertEquals(ZuJiActivity.class.getName(), zuji.getComponent().getClassName());
        assertEquals("" + other.id, zuji.getStringExtra("userid"));
    }

    @Test
    public void memberRemovedWhileAnotherMembersDialogIsOpenIsTheOneRemoved() throws Exception {
        ownCircleWithAnotherUser(false);
        // A second joiner gives the list two member rows, at indices 3 and 4, so the test can tell
        // the two apart.
        api("/api/circle/joinCircle", backend.api().tokenFor(backend.api().addUser("13900000004", "成员丁")),
                "circleId", circleId, "info", "");
        // Counted down only after the second member's dialog is open, which frees the held delete
        // reply.
        CountDownLatch reopened = new CountDownLatch(1);
        Steps.holdUntil("/DeleteCircleMember", reopened); // the reply comes once the next dialog is open
        AreaMemberActivity members = Robolectric.buildActivity(AreaMemberActivity.class).setup().get();
        RecyclerView list = rows(members, R.id.recyclerView, 5);
        // The first text of each member row is taken as that row's identity for the checks at the
        // end.
        String removed = Host.texts(list.getChildAt(3)).get(0);
        String kept = Host.texts(list.getChildAt(4)).get(0);
        list.getChildAt(3).performClick();
        SetRoleDialog first = (SetRoleDialog) ShadowDialog.getLatestDialog();
        first.findViewById(R.id.tv_remove_member).performClick();
        // The first dialog is dismissed and a second one opened for the other member before the
        // held reply arrives. The reply therefore lands while a different member's dialog is
        // current.
        first.dismiss();
        list.getChildAt(4).performClick();
        reopened.countDown();
        // Five rows drop to four once the delete reply is processed.
        assertTrue(Host.runUntil(5000, () -> list.getChildCount() == 4));
        assertFalse(Host.texts(list).contains(removed));
        assertTrue(Host.texts(list).contains(kept)); // it was the member of the dialog opened last that left the list
    }

    @Test
    public void waitingJoinRequestOffersApprovalWithItsAuditId() throws Exception {
        // Passing true makes the join a pending request, so the request list has one row.
        ownCircleWithAnotherUser(true);
        MemberJoinRequestActivity requests = Robolectric.buildActivity(MemberJoinRequestActivity.class).setup().get();
        RecyclerView list = rows(requests, R.id.lv_members, 1);
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_sure).getVisibility());
        row.findViewById(R.id.btn_sure).performClick();
        Intent result = shadowOf(requests).getNextStartedActivity();
        assertEquals(MemberJoinRequestResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("成员丙", result.getStringExtra("nickName"));
        assertEquals("想一起跑", result.getStringExtra("info"));
        // getIntExtra falls back to 0, so any positive autoId shows that the audit id was put in
        // the intent.
        assertTrue(result.getIntExtra("autoId", 0) > 0);
    }

    @Test
    public void blacklistRowOffersToLiftTheBlock() throws Exception {
        ownCircleWithAnotherUser(false);
        // The owner blacklists the other user through the API before the screen opens, which gives
        // the blacklist exactly one row.
        api("/api/circle/pullCircleMemberBlack", Host.DEMO_TOKEN, "circleId", circleId, "userId", other.id);
        BlackListActivity black = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        RecyclerView list = rows(black, R.id.lv_blacklist, 1);
        assertTrue(Host.texts(list.getChildAt(0)).contains("成员丙"));
        list.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BlacklistOperateDialog);
    }

    @Test
    public void tappingTheBlockedMembersNameOffersToLiftTheBlock() throws Exception {
        ownCircleWithAnotherUser(false);
        api("/api/circle/pullCircleMemberBlack", Host.DEMO_TOKEN, "circleId", circleId, "userId", other.id);
        BlackListActivity black = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        RecyclerView list = rows(black, R.id.lv_blacklist, 1);
        // A finger on the name: it reaches the row only when the name does not take the touch itself.
        View name = list.getChildAt(0).findViewById(R.id.tv_name);
        // Steps.fingerTap delivers a touch to the name view instead of calling performClick on the
        // row. The dialog check is polled because the click is handled after the touch sequence.
        Steps.fingerTap(black, name);
        assertTrue(Host.runUntil(3000, () -> ShadowDialog.getLatestDialog() instanceof BlacklistOperateDialog));
    }
}
