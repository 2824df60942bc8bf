/*
 * Drives the compose screen's personal tag list against the backend API. Each test creates a
 * circle through the API, signs in, and opens the circle's theme screen until DataManger holds
 * that circle. It then builds SendThemeActivity and works its tag rows. The first test seeds a tag
 * on the server, taps its row to insert it into the text field, then deletes it. The second adds a
 * tag through the add dialog and deletes it. Deletion is confirmed by polling the server's tag
 * list until it is empty.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.view.Area.ThemeActiviy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The user's own tag rows on the compose screen (MyTagAdapter in SendThemeActivity). */
public class TagRowJobsTest extends JobTest {

    @Test
    public void ownTagRowInsertsTheTagAndItsDeleteRemovesIt() throws Exception {
        // The new circle's id is the autoId in the response body; the tag below is attached to it
        // for the demo account.
        int circleId = api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", "标签圈", "payType", 1)
                .getAsJsonObject("body").get("autoId").getAsInt();
        api("/api/circle/addUserCircleTag", Host.DEMO_TOKEN, "tagName", "晨读", "circleId", circleId);
        Host.signIn();
        // The circle id goes in as a string extra. SendThemeActivity is built only after the wait
        // below confirms DataManger's current circle has this autoId, so the compose screen starts
        // with that state in place.
        Robolectric.buildActivity(ThemeActiviy.class, new Intent().putExtra("circleid", "" + circleId)).setup();
        assertTrue(Host.runUntil(10000, () -> DataManger.getInstance().getCircleInfo() != null
                && DataManger.getInstance().getCircleInfo().getAutoId() == circleId));
        SendThemeActivity send = Robolectric.buildActivity(SendThemeActivity.class).setup().get();
        // Tapping the tag icon shows the tag panel. Its rows fill in asynchronously, hence the
        // poll for exactly one row: the tag seeded above.
        send.findViewById(R.id.img_biaoqian).performClick();
        ListView mine = send.findViewById(R.id.lv_mytags);
        assertTrue(Host.runUntil(10000, () -> mine.getChildCount() == 1));

        // Zeroing OnClickUtil.lastClickTime before each row click keeps an earlier click's
        // timestamp from affecting this one.
        OnClickUtil.lastClickTime = 0;
        mine.getChildAt(0).findViewById(R.id.tv_mytags).performClick();
        // A condition that never holds turns runUntil into a 300 ms pause, letting the click reach
        // the text field before the check; the tag is expected wrapped in # on both sides.
        Host.runUntil(300, () -> false);
        assertEquals("#晨读#", ((EditText) send.findViewById(R.id.emoji_picker_et)).getText().toString());

        OnClickUtil.lastClickTime = 0;
        mine.getChildAt(0).findViewById(R.id.tv_delete_mytags).performClick();
        // The server is polled because the delete goes out asynchronously; the local row count is
        // checked once the server list is empty.
        assertTrue(Host.runUntil(5000, () -> api("/api/circle/getUserCircleTagList", Host.DEMO_TOKEN,
                "circleId", circleId).getAsJsonObject("body").getAsJsonArray("userTags").size() == 0));
        assertTrue(Host.runUntil(2000, () -> mine.getChildCount() == 0));
    }

    @Test
    public void aTagJustAddedIsDeletedFromTheServer() throws Exception {
        int circleId = api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", "溪边圈", "payType", 1)
                .getAsJsonObject("body").get("autoId").getAsInt();
        Host.signIn();
        Robolectric.buildActivity(ThemeActiviy.class, new Intent().putExtra("circleid", "" + circleId)).setup();
        assertTrue(Host.runUntil(10000, () -> DataManger.getInstance().getCircleInfo() != null
                && DataManger.getInstance().getCircleInfo().getAutoId() == circleId));
        SendThemeActivity send = Robolectric.buildActivity(SendThemeActivity.class).setup().get();
        // Waits for the user tag list to load into DataManger before the panel is opened, so the
        // tag added next is the row that appears.
        assertTrue(Host.runUntil(5000, () -> DataManger.getInstance().getCircleTagInfo().getUserTags() != null));
        send.findViewById(R.id.img_biaoqian).performClick();
        send.findViewById(R.id.addtags).performClick();
        // The add button opens a dialog, which ShadowDialog.getLatestDialog returns so its field
        // and confirm button can be used.
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_add_tags)).setText("溪水");
        add.findViewById(R.id.tv_add_sure).performClick();
        ListView mine = send.findViewById(R.id.lv_mytags);
        // The single row is the tag just added, 溪水.
        assertTrue(Host.runUntil(5000, () -> mine.getChildCount() == 1));

        OnClickUtil.lastClickTime = 0;
        mine.getChildAt(0).findViewById(R.id.tv_delete_mytags).performClick();
        assertTrue(Host.runUntil(5000, () -> api("/api/circle/getUserCircleTagList", Host.DEMO_TOKEN,
                "circleId", circleId).getAsJsonObject("body").getAsJsonArray("userTags").size() == 0));
    }
}
