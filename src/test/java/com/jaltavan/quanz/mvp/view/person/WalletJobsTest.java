/*
 * Drives the wallet screens under Robolectric against the backend and checks both what each screen
 * shows and what the backend holds afterwards. Each case signs in through Host, opens a screen,
 * taps views, and then polls with Host.runUntil until the asynchronous answer reaches the UI. It
 * then reads balances back through api(), so a visible change is matched by a stored one. Some
 * cases change shared state before the screen opens: clearing Const.usertoken1 to make the session
 * look expired, or replacing the withdraw config with Steps.backendWith. The cases that withdraw
 * register an identity first through addWeiXinPayAccount, because the backend refuses withdrawals
 * until the user has one.
 */
package com.jaltavan.quanz.mvp.view.person;

import static com.jaltavan.quanz.Steps.dialogWith;
import static com.jaltavan.quanz.Steps.next;
import static com.jaltavan.quanz.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.Steps;
import com.jaltavan.quanz.mvp.system.constant.Const;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The wallet's jobs: overview, recharge (up to the WeChat hand-off), withdraw, identity check, records. */
public class WalletJobsTest extends JobTest {

    /**
     * Casts the view to TextView and copies its text into a String. A wrong id gives a
     * ClassCastException, and an id the activity lacks gives a NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the signed-in user's withdrawable balance straight from the backend, bypassing every
     * screen. Assertions on it therefore prove whether the stored amount changed, not just a
     * label.
     */
    private double canTxMoney() throws Exception {
        return api("/api/money/getUserPurseInfo", Host.DEMO_TOKEN).getAsJsonObject("body").get("canTxMoney").getAsDouble();
    }

    @Test
    public void walletShowsBalanceAndIncome() throws Exception {
        Host.signIn();
        PersonInfoMoneyActivity wallet = Robolectric.setupActivity(PersonInfoMoneyActivity.class);
        // The balance arrives asynchronously, so this waits up to 5000 ms for the label. The
        // assertTrue fails the case on a timeout.
        assertTrue(Host.runUntil(5000, () -> text(wallet, R.id.mbye_value).equals("100.0")));
        assertEquals("100.0", text(wallet, R.id.mbye_value));
        assertEquals("¥100.0", text(wallet, R.id.zsy_value)); // the income records: the starting balance
        // Today's income leaves out the starting-balance record, which the backend's purseInfo
        // filters out by its text. A fresh account therefore shows zero here while its total
        // income above is 100.0. This label's expected text has a space after ¥.
        assertEquals("¥ 0.0", text(wallet, R.id.jrsy_value));
    }

    /** CallBackUtil's renewal: the session is gone (Const empty), the request answers -1, the stored token renews it and the screen retries. */
    @Test
    public void expiredSessionIsRenewedAndTheWalletRequestRetried() throws Exception {
        Host.signIn();
        Const.usertoken1 = "";
        PersonInfoMoneyActivity wallet = Robolectric.setupActivity(PersonInfoMoneyActivity.class);
        // The longer 8000 ms wait covers the refused request, the renewal with the stored token
        // and the retry, all before the label can fill.
        assertTrue(Host.runUntil(8000, () -> text(wallet, R.id.mbye_value).equals("100.0")));
        assertEquals("100.0", text(wallet, R.id.mbye_value));
        // Const again holds the demo token after the renewal, so later requests in this process
        // carry it.
        assertEquals(Host.DEMO_TOKEN, Const.usertoken1);
    }

    @Test
    public void withdrawTakesTheMoneyAndTheWalletReloads() throws Exception {
        Host.signIn();
        // Registers the identity first, because the backend refuses a withdrawal while no identity
        // is stored. The ID must match 15 digits, or 17 digits followed by a digit or X.
        api("/api/user/addWeiXinPayAccount", Host.DEMO_TOKEN, "realName", "张三", "idCard", "11010519491231002X");
        PersonInfoMoneyActivity wallet = Robolectric.setupActivity(PersonInfoMoneyActivity.class);
        wallet.findViewById(R.id.tv_tixian).performClick();
        PersonInfoMoneyTiXianActivity tixian = (PersonInfoMoneyTiXianActivity) next(wallet);
        // The withdraw screen loads its own details, so its withdrawable amount is awaited
        // separately from the wallet's.
        assertTrue(Host.runUntil(5000, () -> text(tixian, R.id.tv_ktxje).equals("100.0")));
        assertEquals("每次提现不低于1元，每日提现最高总额2000元", text(tixian, R.id.tv_desc));
        ((EditText) tixian.findViewById(R.id.et_money)).setText("20");
        tixian.findViewById(R.id.btn_tixian).performClick();
        // The success dialog appears only after the backend accepts, so it is polled for rather
        // than looked up at once.
        assertTrue(Host.runUntil(5000, () -> dialogWith(R.id.tv_order) != null));
        Dialog done = dialogWith(R.id.tv_order);
        // The backend builds the order number as TX plus the new cash record's id, so only the
        // prefix is stable.
        assertTrue(((TextView) done.findViewById(R.id.tv_order)).getText().toString().contains("TX"));
        // 100 - 20 = 80: the backend subtracts the amount from the balance as soon as it accepts
        // the request, before any review.
        assertEquals(80.0, canTxMoney(), 0.001);
        // Back from the withdraw screen by its title arrow: the wallet is told to reload (result 3).
        tixian.findViewById(R.id.include_title_bar).findViewById(R.id.iv_title_back).performClick();
        assertEquals(3, shadowOf(tixian).getResultCode());
    }

    /** A user who doesn't follow the official account gets its QR code and a WeChat share of the follow page instead. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withdrawWithoutFollowingOffersTheOfficialAccount() throws Exception {
        // Replaces the backend so its withdraw details report isHaveFollow false. This is done
        // before signIn and before the wallet opens, so the first details request already sees it.
        backend = Steps.backendWith(backend, "withdraw", "isHaveFollow", false);
        Host.signIn();
        PersonInfoMoneyActivity wallet = Robolectric.setupActivity(PersonInfoMoneyActivity.class);
        // The tv_tixian tap in the case above starts the withdraw screen at once. This entry
        // instead waits for the withdraw details, hence the poll for the dialog.
        wallet.findViewById(R.id.rl_btn_charge_tixian).performClick();
        assertTrue(Host.runUntil(5000, () -> dialogWith(R.id.setting1) != null));
        Dialog follow = dialogWith(R.id.setting1);
        // The backend draws the picture for the configured qrCodeUrl as a QR code of guanzhuUrl.
        // Decoding it here checks the image itself, not just a URL string.
        assertEquals("http://wx.circles.example/follow.html", Steps.qrText((ImageView) follow.findViewById(R.id.iv_gzh)));
        // The list is live: it is taken before the tap, and the poll below watches it fill.
        List<BaseReq> weChat = Steps.weChatRequests();
        follow.findViewById(R.id.setting1).performClick();
        // The tap closes the dialog at once, while the share request reaches the list
        // asynchronously.
        assertFalse(follow.isShowing());
        assertTrue(Host.runUntil(5000, () -> !weChat.isEmpty()));
        SendMessageToWX.Req share = (SendMessageToWX.Req) weChat.get(0);
        assertEquals("关注喵懂圈公众号", share.message.title);
        assertEquals("http://wx.circles.example/follow.html", ((WXWebpageObject) share.message.mediaObject).webpageUrl);
        // No withdraw screen (only permission requests, which have no component).
        for (Intent i = shadowOf(wallet).getNextStartedActivity(); i != null; i = shadowOf(wallet).getNextStartedActivity()) {
            assertNull(i.getComponent());
        }
    }

    /** The user taps withdraw and leaves the wallet before the details come: no follow dialog opens on the closed screen. */
    @Test
    public void leavingTheWalletBeforeTheWithdrawDetailsComeOpensNoDialog() throws Exception {
        // Uses the same config as the case above, so a late answer would open the follow dialog if
        // the screen were still alive.
        backend = Steps.backendWith(backend, "withdraw", "isHaveFollow", false);
        Host.signIn();
        // buildActivity keeps the controller, so the lifecycle can be driven to destroy below.
        ActivityController<PersonInfoMoneyActivity> screen = Robolectric.buildActivity(PersonInfoMoneyActivity.class).setup();
        PersonInfoMoneyActivity wallet = screen.get();
        wallet.findViewById(R.id.rl_btn_charge_tixian).performClick();
        wallet.onBackPressed();
        // The screen is fully destroyed before the withdraw details can come back, so the answer
        // lands on a dead activity.
        screen.pause().stop().destroy();
        // The condition never holds, so this only gives the pending request time to answer; its
        // result is ignored.
        Host.runUntil(2000, () -> false);
        assertNull(dialogWith(R.id.setting1));
    }

    @Test
    public void withdrawChecksBalanceLimitsAndIdentityBeforeSending() throws Exception {
        Host.signIn();
        // No identity is registered here, so the backend reports isHaveWx false for this user.
        PersonInfoMoneyTiXianActivity tixian = Robolectric.setupActivity(PersonInfoMoneyTiXianActivity.class);
        assertTrue(Host.runUntil(5000, () -> text(tixian, R.id.tv_ktxje).equals("100.0")));
        EditText money = tixian.findViewById(R.id.et_money);
        money.setText("150");
        tixian.findViewById(R.id.btn_tixian).performClick();
        // 150 is over the loaded 100.0, so the screen refuses it with a toast. The final balance
        // check shows nothing was withdrawn.
        assertEquals("超出可提现金额，请重新输入", toast());
        money.setText("0.5");
        tixian.findViewById(R.id.btn_tixian).performClick();
        // 0.5 is under the 1 yuan minimum that tv_desc states.
        assertEquals("每次提现不低于1元，每日提现最高总额2000元", toast());
        // Input keeps at most 5 integer digits and 2 decimals.
        money.setText("");
        money.append("12.345");
        // The third decimal is dropped, not rounded: 12.345 ends as 12.34, not 12.35.
        assertEquals("12.34", money.getText().toString());
        // Within the limits but identity not verified: the verification screen opens instead of a request.
        money.setText("20");
        tixian.findViewById(R.id.btn_tixian).performClick();
        Activity verify = next(tixian);
        assertTrue(verify instanceof PersonInfoYzsfxxActivity);
        // Type 2 is the extra this redirect passes; identityVerificationIsConfirmedAndSent opens
        // the screen the same way.
        assertEquals(2, verify.getIntent().getIntExtra("type", 0));
        // Still 100, because neither the refusals nor the redirect sent a withdrawal.
        assertEquals(100.0, canTxMoney(), 0.001);
    }

    @Test
    public void withdrawWithoutTheLoadedDetailsIsRefused() throws Exception {
        Host.signIn();
        Const.usertoken1 = ""; // the session is gone: the details request answers -1, which this screen leaves unloaded
        PersonInfoMoneyTiXianActivity tixian = Robolectric.setupActivity(PersonInfoMoneyTiXianActivity.class);
        // Lets the refused details request finish; its false result is ignored.
        Host.runUntil(1000, () -> false);
        ((EditText) tixian.findViewById(R.id.et_money)).setText("20");
        tixian.findViewById(R.id.btn_tixian).performClick();
        // Refused even though 20 is within the limits, because the details never loaded.
        assertEquals("提现信息加载失败，请稍后重试", toast());
        assertEquals(100.0, canTxMoney(), 0.001);
    }

    @Test
    public void identityVerificationIsConfirmedAndSent() throws Exception {
        Host.signIn();
        // Started with type 2, as the withdraw screen starts it.
        PersonInfoYzsfxxActivity yz = Robolectric.buildActivity(PersonInfoYzsfxxActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        ((EditText) yz.findViewById(R.id.et_xingming)).setText("张三");
        ((EditText) yz.findViewById(R.id.et_sfzh)).setText("11010519491231002X");
        yz.findViewById(R.id.tv_tijiao).performClick();
        // A well-formed name and ID first raise this confirmation; nothing is sent until
        // tv_confirm is tapped.
        Dialog confirm = dialogWith(R.id.tv_confirm);
        assertNotNull(confirm);
        // Lets pending work run for 1200 ms before the confirm tap; the result is ignored.
        Host.runUntil(1200, () -> false);
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertTrue(Host.runUntil(5000, yz::isFinishing));
        // Result code 4 and the idCard extra are what the screen hands back to whoever started it.
        assertEquals(4, shadowOf(yz).getResultCode());
        assertEquals("11010519491231002X", shadowOf(yz).getResultIntent().getStringExtra("idCard"));
        // isHaveWx is the flag the backend sets when it stores the identity, the same flag its
        // withdraw check reads.
        assertTrue(api("/api/money/getCarhOprtInfo", Host.DEMO_TOKEN).getAsJsonObject("body").get("isHaveWx").getAsBoolean());
    }

    @Test
    public void identityFormatsAreCheckedLocally() throws Exception {
        Host.signIn();
        PersonInfoYzsfxxActivity yz = Robolectric.setupActivity(PersonInfoYzsfxxActivity.class);
        EditText name = yz.findViewById(R.id.et_xingming), id = yz.findViewById(R.id.et_sfzh);
        name.setText("张三");
        id.setText("1234");
        yz.findViewById(R.id.tv_tijiao).performClick();
        // With a valid name, a 4-digit ID is refused locally.
        assertEquals("请填写有效身份证号", toast());
        name.setText("Zhang");
        id.setText("110105194912310021");
        yz.findViewById(R.id.tv_tijiao).performClick();
        // A valid 18-digit ID with a Latin-letter name is refused on the name.
        assertEquals("请输入有效的姓名", toast());
        name.setText("阿依·古丽");
        yz.findViewById(R.id.tv_tijiao).performClick();
        // A name with a middle dot passes both local checks and reaches the confirmation dialog.
        assertTrue(dialogWith(R.id.tv_confirm).isShowing());
    }

    @Test
    public void rechargeSendsTheOrderAndHandsOverToWeChat() throws Exception {
        Host.signIn();
        PersonInfoMoneyChargeActivity charge = Robolectric.setupActivity(PersonInfoMoneyChargeActivity.class);
        RecyclerView grid = charge.findViewById(R.id.rv_czjg);
        charge.findViewById(R.id.btn_charge).performClick();
        // Tapped before the price grid loads, so nothing is selected yet.
        assertEquals("请选择充值金额", toast());
        // Waits for the three items from the backend's recharge list and for three laid-out
        // children, because the item is tapped through its view holder.
        assertTrue(Host.runUntil(5000, () -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3));
        assertTrue(Host.texts(grid).contains("300喵币"));
        // Selects the second item; without a selection the charge tap only repeats the toast
        // above.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        List<BaseReq> weChat = Steps.weChatRequests();
        charge.findViewById(R.id.btn_charge).performClick();
        // The order comes back and goes to the WeChat SDK as a PayReq (WeChat isn't installed here: it goes no
        // further, the payment is never made); back reports a charge.
        assertTrue(Host.runUntil(5000, () -> !weChat.isEmpty()));
        PayReq pay = (PayReq) weChat.get(0);
        // partnerId, prepayId and packageValue come from the backend's order answer (partnerid,
        // prepayid and package). Of the prepay id, only its wx prefix is fixed.
        assertEquals("stand-in", pay.partnerId);
        assertTrue(pay.prepayId.startsWith("wx"));
        assertEquals("Sign=WXPay", pay.packageValue);
        View back = charge.findViewById(R.id.include_title_bar).findViewById(R.id.iv_title_back);
        // Back is tapped once on each polling round until the screen reports result code 3.
        assertTrue(Host.runUntil(5000, () -> {
            back.performClick();
            return shadowOf(charge).getResultCode() == 3;
        }));
        // Billing stays unpaid: no coins added.
        assertEquals(50, api("/api/money/getUserPurseInfo", Host.DEMO_TOKEN).getAsJsonObject("body").get("totalGold").getAsInt());
    }

    @Test
    public void rechargePayTypeSwitchesBackToWeChat() throws Exception {
        Host.signIn();
        PersonInfoMoneyChargeActivity charge = Robolectric.setupActivity(PersonInfoMoneyChargeActivity.class);
        android.widget.RadioButton alipay = charge.findViewById(R.id.charge_type1), weChat = charge.findViewById(R.id.charge_type2);
        alipay.performClick();
        assertTrue(alipay.isChecked());
        assertFalse(weChat.isChecked());
        weChat.performClick();
        assertTrue(weChat.isChecked());
        // Each tap also clears the other button, so the two are exclusive in both directions.
        assertFalse(alipay.isChecked());
    }

    @Test
    public void recordListsShowIncomeExpenseAndWithdrawals() throws Exception {
        Host.signIn();
        api("/api/user/addWeiXinPayAccount", Host.DEMO_TOKEN, "realName", "张三", "idCard", "11010519491231002X");
        // The backend records this withdrawal twice: as a cash record with status 1, shown as 审核中,
        // and as a type 2 purse record, shown in the expense list as -20.0.
        api("/api/money/addCashDetail", Host.DEMO_TOKEN, "amount", "20");
        PersonInfoMoneySRMXActivity income = Robolectric.setupActivity(PersonInfoMoneySRMXActivity.class);
        PersonInfoMoneyZCMXActivity expense = Robolectric.setupActivity(PersonInfoMoneyZCMXActivity.class);
        PersonInfoMoneyTXMXActivity cash = Robolectric.setupActivity(PersonInfoMoneyTXMXActivity.class);
        // One poll covers all three screens, because each loads on its own.
        assertTrue(Host.runUntil(5000, () -> Host.texts(income.getWindow().getDecorView()).contains("+100.0")
                && Host.texts(expense.getWindow().getDecorView()).contains("-20.0")
                && Host.texts(cash.getWindow().getDecorView()).contains("审核中")));
        // The backend filters purse records by the requested type, so the withdrawal must not
        // appear in the income list.
        assertFalse(Host.texts(income.getWindow().getDecorView()).contains("-20.0"));
    }

    /** The expense list renews an expired session as its sibling lists do (it waited for code 2, which the endpoint never sends for that). */
    @Test
    public void expenseListRenewsAnExpiredSession() throws Exception {
        Host.signIn();
        api("/api/user/addWeiXinPayAccount", Host.DEMO_TOKEN, "realName", "张三", "idCard", "11010519491231002X");
        api("/api/money/addCashDetail", Host.DEMO_TOKEN, "amount", "20");
        // Cleared after the API setup, so only the screen meets the expired session.
        Const.usertoken1 = "";
        PersonInfoMoneyZCMXActivity expense = Robolectric.setupActivity(PersonInfoMoneyZCMXActivity.class);
        assertTrue(Host.runUntil(8000, () -> Host.texts(expense.getWindow().getDecorView()).contains("-20.0")));
    }
}
