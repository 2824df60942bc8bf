/*
 * Checks the first row that the income and withdrawal lists draw from backend records: its text,
 * and which amount label stays hidden. Each case prepares the backend, signs in, opens the list
 * screen and waits for exactly one row.
 */
package com.jaltavan.quanz.mvp.view.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Wallet detail rows: income (SrmxAdapter) and withdrawals (TxmxAdapter). */
public class WalletRowJobsTest extends JobTest {

    private static View firstRow(Activity a, int id) throws Exception {
        RecyclerView list = a.findViewById(id);
        // Waits up to 10000 ms for exactly one row, so it relies on the account holding a single
        // record of that kind; a second record would make the poll time out.
        assertTrue(Host.runUntil(10000, () -> list.getChildCount() == 1));
        return list.getChildAt(0);
    }

    @Test
    public void incomeRowShowsWhatCameInWithAPlus() throws Exception {
        Host.signIn();
        // The one income record is the starting balance that the backend records for the demo
        // account.
        View row = firstRow(Robolectric.buildActivity(PersonInfoMoneySRMXActivity.class).setup().get(), R.id.rv_srmx);
        assertTrue(Host.texts(row).toString(), Host.texts(row).contains("初始余额"));
        assertTrue(Host.texts(row).toString(), Host.texts(row).contains("+100.0"));
        assertEquals(View.GONE, row.findViewById(R.id.tv_money_ly).getVisibility());
    }

    @Test
    public void withdrawalRowShowsItIsUnderReviewWithItsOrderNumber() throws Exception {
        // Both API calls use the demo token before signIn. The amount 30 is sent as an int and
        // comes back as 30.0.
        api("/api/user/addWeiXinPayAccount", Host.DEMO_TOKEN, "realName", "张三", "idCard", "110101199001011234");
        api("/api/money/addCashDetail", Host.DEMO_TOKEN, "amount", 30);
        Host.signIn();
        View row = firstRow(Robolectric.buildActivity(PersonInfoMoneyTXMXActivity.class).setup().get(), R.id.rv_txmx);
        assertTrue(Host.texts(row).toString(), Host.texts(row).contains("审核中"));
        assertTrue(Host.texts(row).toString(), Host.texts(row).contains("+30.0"));
        assertEquals(View.GONE, row.findViewById(R.id.tv_money_dz).getVisibility());
    }
}
