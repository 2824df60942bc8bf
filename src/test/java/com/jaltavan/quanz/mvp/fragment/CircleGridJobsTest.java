/*
 * Exercises the home circle grid from the user's side: the first test seeds a circle and an unread
 * mark in the preference cache, taps the cell and checks both the started screen and the cleared
 * marks; the second creates a circle through the home form and expects it in the grid with no
 * refresh. In both, position 0 of the grid is not a circle, so the circle under test sits at
 * adapter position 1. The static double-tap guard is reset before each tap so the click is not
 * dropped.
 */
package com.jaltavan.quanz.mvp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.Steps;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.system.utils.PreferenceUtil;
import com.jaltavan.quanz.mvp.view.Area.ThemeActiviy;

import org.junit.Test;

/** The home grid of the user's circles (RecyclerAdapter in OneFragment). */
public class CircleGridJobsTest extends JobTest {

    @Test
    public void circleCellShowsItsUnreadDotAndOpensTheCircle() throws Exception {
        // The backend's autoId is used twice: as the preference key that marks the circle unread,
        // and as the "circleid" extra the tap must carry.
        int id = api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", "摄影爱好者协会", "payType", 1)
                .getAsJsonObject("body").get("autoId").getAsInt();
        // what the push of a new post leaves behind
        PreferenceUtil.getInstance().setCacheSp("" + id, "true");
        // The counter starts at 2 so the tap's effect is visible: opening one unread circle must
        // bring it to "1" (checked after the click).
        PreferenceUtil.getInstance().setCacheSp("newupdate", "2");
        Activity home = Host.signIn();
        // More than one child means a circle cell exists beside the non-circle row at position 0.
        assertTrue(Host.runUntil(10000, () -> home.findViewById(R.id.qz_layout_gd) != null
                && ((RecyclerView) home.findViewById(R.id.qz_layout_gd)).getChildCount() > 1));
        RecyclerView grid = home.findViewById(R.id.qz_layout_gd);
        View cell = grid.findViewHolderForAdapterPosition(1).itemView;
        // The seven-character title is shown as its first five characters plus "...", so the full
        // title must not be looked for.
        assertTrue(Host.texts(cell).contains("摄影爱好者..."));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.hongdian).getVisibility());
        OnClickUtil.lastClickTime = 0;
        cell.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ThemeActiviy.class.getName(), open.getComponent().getClassName());
        assertEquals("" + id, open.getStringExtra("circleid"));
        // After the tap the red dot is hidden, the counter drops from 2 to 1 and the circle's own
        // flag reads back as the empty string.
        assertEquals(View.GONE, cell.findViewById(R.id.hongdian).getVisibility());
        assertEquals("1", PreferenceUtil.getInstance().getCacheSp("newupdate"));
        assertEquals("", PreferenceUtil.getInstance().getCacheSp("" + id));
    }

    @Test
    public void aCircleCreatedFromHomeIsTheGridsFirstCellWithoutARefresh() throws Exception {
        Activity home = Host.signIn();
        // With no circles yet, the content area shows the empty-circles hint, and its create
        // button is reachable.
        assertTrue(Host.runUntil(10000, () -> Host.texts(home.findViewById(R.id.content)).contains("还没有加入圈子")));
        home.findViewById(R.id.tv_create).performClick();
        // Steps.next gives the activity that the create tap started: the circle form.
        Activity form = Steps.next(home);
        GridView attrs = form.findViewById(R.id.gv_property);
        // The form's property grid is filled asynchronously; waiting for its first child keeps the
        // submit from racing it.
        assertTrue(Host.runUntil(5000, () -> attrs.getChildCount() > 0));
        ((EditText) form.findViewById(R.id.et_circle_name)).setText("跑步团");
        OnClickUtil.lastClickTime = 0;
        form.findViewById(R.id.btn_sure).performClick();
        // A successful submit finishes the form; only then is home's grid checked for the new
        // title at position 1 and for the hint's absence.
        assertTrue(Host.runUntil(5000, form::isFinishing));
        RecyclerView grid = home.findViewById(R.id.qz_layout_gd);
        assertTrue(Host.runUntil(5000, () -> grid.findViewHolderForAdapterPosition(1) != null
                && Host.texts(grid.findViewHolderForAdapterPosition(1).itemView).contains("跑步团")));
        assertFalse(Host.texts(home.findViewById(R.id.content)).contains("还没有加入圈子"));
    }
}
