/*
 * Checks that choosing a circle for a recorded video in SendVideoHomeActivity shows the chosen
 * title and leaves one radio checked. Two circles are created through the backend before sign-in.
 * The screen is built with a video path extra, the chooser is opened, rows are clicked, and the
 * chooser is reopened to read the radios.
 */
package com.jaltavan.quanz.mvp.view.Area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Picking the circle a recorded video goes to (CircleSelectAdapter rows in SendVideoHomeActivity). */
public class VideoCirclePickJobsTest extends JobTest {

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers wait
     * for the holder before calling this.
     */
    private static RadioButton radio(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rd_circle);
    }

    @Test
    public void pickingACircleNamesItAndLeavesOnlyThatRowChecked() throws Exception {
        api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", "旅行", "payType", 1);
        api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", "美食", "payType", 1);
        Host.signIn();
        SendVideoHomeActivity send = Robolectric.buildActivity(SendVideoHomeActivity.class,
                new Intent().putExtra("img_bitmap", "/sdcard/record.mp4")).setup().get();
        RecyclerView list = send.findViewById(R.id.rv_circle_all);
        send.findViewById(R.id.rl_choose_circle).performClick();
        // The rows fill in asynchronously after the chooser opens, so this polls until both
        // created circles are rows.
        assertTrue(Host.runUntil(10000, () -> list.getChildCount() == 2));
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.tv_text)).getText().toString();
        list.getChildAt(0).performClick();
        // A condition that is never true makes runUntil just let pending work run for the whole
        // span.
        Host.runUntil(300, () -> false);
        assertEquals(first, ((TextView) send.findViewById(R.id.tv_circle_name)).getText().toString());

        send.findViewById(R.id.rl_choose_circle).performClick();
        Host.runUntil(300, () -> false);
        list.getChildAt(1).performClick();
        // Reopening the chooser shows the list again, so the radios of both rows can be read.
        send.findViewById(R.id.rl_choose_circle).performClick();
        Host.runUntil(2000, () -> list.findViewHolderForAdapterPosition(1) != null);
        assertFalse(radio(list, 0).isChecked());
        assertTrue(radio(list, 1).isChecked());
    }
}
