/*
 * Tests CreateSetInfoActivity as a create form, an owner's edit form and a member's read-only
 * view. createForm empties DataManger's circle info and opens the form with isCreate. editForm
 * first opens ThemeActiviy so that it loads the circle into DataManger, then opens the form with
 * no extras. Tests fill fields, tap controls and submit. created waits for the form to finish and
 * returns the intent it started, and that intent's circleid extra is used to read the saved circle
 * back from the backend. The cases cover covers, name filtering, attribute, price dialog,
 * location, declaration, validation and the read-only member view.
 */
package com.jaltavan.quanz.mvp.view.Area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.system.utils.AppUtil;
import com.jaltavan.quanz.mvp.system.utils.OnClickUtil;
import com.jaltavan.quanz.mvp.view.Area.widget.AttendanceViewMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Create / edit circle form (CreateSetInfoActivity): load, cover, name, attribute, price, location, declaration, submit. */
public class CircleFormJobsTest extends JobTest {

    /** The form as HomeActivity opens it for a new circle; waits until covers and attributes are in. */
    private CreateSetInfoActivity createForm() throws Exception {
        // An empty BodyBean replaces any circle an earlier test left in the singleton, so the form
        // starts blank.
        DataManger.getInstance().setCircleInfo(new CircleInfo.BodyBean());
        CreateSetInfoActivity a = Robolectric.buildActivity(CreateSetInfoActivity.class,
                new Intent().putExtra("isCreate", true)).setup().get();
        // Waits for both the cover gallery and the attribute grid to have children. The 300 ms run
        // after it lets remaining posted work settle, and neither result is checked.
        Host.runUntil(5000, () -> gallery(a).getChildCount() > 0 && grid(a).getChildCount() > 0);
        Host.runUntil(300, () -> false);
        return a;
    }

    /** The owner's edit form, opened from the circle's settings after its home loaded the circle. */
    private CreateSetInfoActivity editForm(int circleId) throws Exception {
        // inputIsShow is static, so a value set by an earlier screen would otherwise carry into
        // this one.
        ThemeActiviy.inputIsShow = false;
        ThemeActiviy home = Robolectric.buildActivity(ThemeActiviy.class, new Intent().putExtra("circleid", "" + circleId))
                .setup().get();
        // Polls until the singleton holds this circle's autoId, so the form reads the right
        // circle.
        Host.runUntil(5000, () -> DataManger.getInstance().getCircleInfo() != null
                && DataManger.getInstance().getCircleInfo().getAutoId() == circleId);
        // Without the isCreate extra, the form opens on the circle already in DataManger.
        CreateSetInfoActivity a = Robolectric.buildActivity(CreateSetInfoActivity.class).setup().get();
        Host.runUntil(5000, () -> grid(a).getChildCount() > 0);
        Host.runUntil(300, () -> false);
        return a;
    }

    private int circle(Object... more) throws Exception {
        // attrId 3 and the location's areaName are the values the owner-edit test expects to
        // survive an edit that only renames.
        Object[] f = {"title", "读书会", "coverUrl", "static/cover1.png", "intro", "一起读书", "category", 1, "payType", 1,
                "attrId", 3, "limitType", 1, "price", 0, "locationData", "{\"areaName\":\"西湖\",\"isShowLocation\":true}"};
        return api("/api/circle/addCircle", Host.DEMO_TOKEN, f).getAsJsonObject("body").get("autoId").getAsInt();
    }

    private JsonObject circleOnServer(int id) throws Exception {
        return api("/api/circle/getCircleInfo", Host.DEMO_TOKEN, "circleId", id).getAsJsonObject("body");
    }

    private static RecyclerView gallery(Activity a) {
        return a.findViewById(R.id.recyclerview_horizontal_picture);
    }

    private static GridView grid(Activity a) {
        return a.findViewById(R.id.gv_property);
    }

    /** Clears the name field and types the new name, as at the keyboard. */
    private static void name(Activity a, String text) {
        // Clearing and appending edit the Editable in place, as typing does, so the field's text
        // watchers see each change.
        EditText et = a.findViewById(R.id.et_circle_name);
        et.getText().clear();
        et.getText().append(text);
    }

    private static void submit(Activity a) {
        // lastClickTime is zeroed before every submit click, so a click interval kept in
        // OnClickUtil cannot drop it.
        OnClickUtil.lastClickTime = 0;
        a.findViewById(R.id.btn_sure).performClick();
    }

    /** Submits and returns the circle home the form opened. */
    private Intent created(CreateSetInfoActivity a) throws Exception {
        submit(a);
        // The form finishes on success, and the intent it started is then taken from the shadow.
        assertTrue(Host.runUntil(5000, a::isFinishing));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void newCircleIsCreatedAndItsHomeOpens() throws Exception {
        Host.signIn();
        CreateSetInfoActivity a = createForm();
        // 3 default covers behind the picker tile, 4 attributes
        assertEquals(4, gallery(a).getAdapter().getItemCount());
        // Four attribute tiles, as the grid's adapter reports.
        assertEquals(4, grid(a).getAdapter().getCount());
        name(a, "跑步团");
        ((EditText) a.findViewById(R.id.et_introduce)).setText("每天五公里");
        Intent home = created(a);
        assertEquals(ThemeActiviy.class.getName(), home.getComponent().getClassName());
        // The create path marks the home intent with isCreated.
        assertTrue(home.getBooleanExtra("isCreated", false));
        JsonObject c = circleOnServer(Integer.parseInt(home.getStringExtra("circleid")));
        assertEquals("跑步团", c.get("title").getAsString());
        assertEquals("每天五公里", c.get("intro").getAsString());
        assertEquals(1, c.get("payType").getAsInt());
        // Without a picked cover, one of the default "static/cover" paths is sent.
        assertTrue(c.get("coverUrl").getAsString().startsWith("static/cover"));
    }

    @Test
    public void coverPickedFromTheGalleryIsUploadedAndUsed() throws Exception {
        Host.signIn();
        CreateSetInfoActivity a = createForm();
        // iv_head shows the cover chooser row.
        a.findViewById(R.id.iv_head).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_picture_choose).getVisibility());
        // Child 0 is the picker tile, which starts the image picker whose result is fed back
        // below.
        gallery(a).getChildAt(0).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        // Writes a real 40×40 PNG into the app cache, so the returned file URI points at a
        // readable image.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Runs 5 s with a never-true condition, giving the upload time to finish before submit.
        Host.runUntil(5000, () -> false);
        name(a, "摄影圈");
        String cover = circleOnServer(Integer.parseInt(created(a).getStringExtra("circleid"))).get("coverUrl").getAsString();
        // The cover is passed as the assertion message, so a failure shows the value that was
        // sent.
        assertFalse(cover, cover.startsWith("static/cover"));
    }

    @Test
    public void aDefaultCoverTappedIsTheOneSent() throws Exception {
        Host.signIn();
        CreateSetInfoActivity a = createForm();
        a.findViewById(R.id.iv_head).performClick();
        // Child 2 is the second default cover, since child 0 is the picker tile; the expected path
        // is "static/cover2.png".
        gallery(a).getChildAt(2).performClick();
        name(a, "摄影圈");
        assertEquals("static/cover2.png", circleOnServer(Integer.parseInt(created(a).getStringExtra("circleid")))
                .get("coverUrl").getAsString());
    }

    @Test
    public void emojiInTheNameIsRefused() throws Exception {
        Host.signIn();
        CreateSetInfoActivity a = createForm();
        EditText et = a.findViewById(R.id.et_circle_name);
        et.setText("读书");
        et.setSelection(2);
        // A surrogate pair forming one emoji, inserted at the cursor. The filter must toast and
        // leave the field at its two earlier characters.
        et.getText().insert(2, "\uD83D\uDE00");
        assertEquals("暂不支持表情", ShadowToast.getTextOfLatestToast());
        assertEquals("读书", et.getText().toString());
    }

    @Test
    public void textPastedOverASelectedPartOfTheNameReplacesIt() throws Exception {
        Host.signIn();
        CreateSetInfoActivity a = createForm();
        EditText et = a.findViewById(R.id.et_circle_name);
        et.setText("周末读书分享会");
        // Selects characters 2 to 7 of the seven-character name. Replacing them with two
        // characters, as a paste does, leaves four.
        et.setSelection(2, 7);
        et.getText().replace(2, 7, "跑步");
        assertEquals("周末跑步", et.getText().toString());
    }

    @Test
    public void tappedAttributeIsSent() throws Exception {
        Host.signIn();
        CreateSetInfoActivity a = createForm();
        // The tile at position 3 is expected to reach the server as attrId 4.
        grid(a).performItemClick(grid(a).getChildAt(3), 3, 3);
        name(a, "健身房");
        assertEquals(4, circleOnServer(Integer.parseInt(created(a).getStringExtra("circleid"))).get("attrId").getAsInt());
    }

    @Test
    public void cancelledPriceDialogLeavesTheCircleFree() throws Exception {
        Host.signIn();
        CreateSetInfoActivity a = createForm();
        // cb_price opens the price dialog.
        a.findViewById(R.id.cb_price).performClick();
        Dialog price = ShadowDialog.getLatestDialog();
        ((EditText) price.findViewById(R.id.et_price)).setText("600");
        // Cancelling after typing must leave tv_price empty and ll_price gone, so the circle stays
        // free.
        price.findViewById(R.id.cancel).performClick();
        assertEquals("", ((TextView) a.findViewById(R.id.tv_price)).getText().toString()); // it took the 600
        assertEquals(View.GONE, a.findViewById(R.id.ll_price).getVisibility());
    }

    @Test
    public void priceOfOnlyADotIsRefused() throws Exception {
        Host.signIn();
        CreateSetInfoActivity a = createForm();
        a.findViewById(R.id.cb_price).performClick();
        Dialog price = ShadowDialog.getLatestDialog();
        ((EditText) price.findViewById(R.id.et_price)).setText(".");
        // A lone dot must not be accepted: the range toast appears and the dialog stays open.
        price.findViewById(R.id.sure).performClick(); // it threw NumberFormatException
        assertEquals("可设置1.0～500.0元", ShadowToast.getTextOfLatestToast());
        assertTrue(price.isShowing());
    }

    @Test
    public void paidCircleTakesAPriceInsideTheRange() throws Exception {
        Host.signIn();
        CreateSetInfoActivity a = createForm();
        a.findViewById(R.id.cb_price).performClick();
        Dialog price = ShadowDialog.getLatestDialog();
        ((EditText) price.findViewById(R.id.et_price)).setText("600");
        // 600 is above the 1.0 to 500.0 range and is refused with the range toast, while the
        // dialog stays up for the next value.
        price.findViewById(R.id.sure).performClick();
        assertEquals("可设置1.0～500.0元", ShadowToast.getTextOfLatestToast());
        ((EditText) price.findViewById(R.id.et_price)).setText("9.9");
        // 9.9 is inside the range, so the dialog takes it and tv_price shows it.
        price.findViewById(R.id.sure).performClick();
        assertEquals("9.9", ((TextView) a.findViewById(R.id.tv_price)).getText().toString());
        name(a, "付费课堂");
        JsonObject c = circleOnServer(Integer.parseInt(created(a).getStringExtra("circleid")));
        // A paid circle is sent with payType 2, joinPrice 9.9 (compared within 0.001) and
        // limitType 2.
        assertEquals(2, c.get("payType").getAsInt());
        assertEquals(9.9, c.get("joinPrice").getAsDouble(), 0.001);
        assertEquals(2, c.get("limitType").getAsInt());
    }

    @Test
    public void locationPickedOnTheMapIsSent() throws Exception {
        Host.signIn();
        CreateSetInfoActivity a = createForm();
        // This first tap comes before the permission is granted. Whatever it starts is discarded a
        // few steps below.
        a.findViewById(R.id.rl_location).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Lists "gps" as an allowed provider, so the form treats location as switched on.
        android.provider.Settings.Secure.putString(a.getContentResolver(),
                android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps");
        shadowOf(a).getNextStartedActivity();
        // Request code 200 replays the grant to the activity, which then starts the map screen.
        a.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(AttendanceViewMap.class.getName(), map.getComponent().getClassName());
        assertEquals(2, map.getIntExtra("type", 0));
        // Result code 1 carries the location JSON, the isShowLocation flag and the address the
        // form displays.
        shadowOf(a).receiveResult(map, 1, new Intent().putExtra("locationinfo", "{\"areaName\":\"西湖\",\"isShowLocation\":true}")
                .putExtra("isShowLocation", true).putExtra("address", "西湖"));
        assertEquals("西湖", ((TextView) a.findViewById(R.id.tv_location_name)).getText().toString());
        name(a, "西湖夜跑");
        JsonObject c = circleOnServer(Integer.parseInt(created(a).getStringExtra("circleid")));
        assertEquals("西湖", c.getAsJsonObject("location").get("areaName").getAsString());
    }

    @Test
    public void withLocationOnButNoFixYetTheCircleIsStillCreated() throws Exception {
        Host.signIn();
        // The permission is granted before the form opens, so location is on from the start but no
        // fix ever arrives. Submitting must still create the circle.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CreateSetInfoActivity a = createForm();
        assertTrue(AppUtil.isGPSOPen(a));
        name(a, "晨跑团");
        Intent home = created(a);
        assertEquals("晨跑团", circleOnServer(Integer.parseInt(home.getStringExtra("circleid"))).get("title").getAsString());
    }

    @Test
    public void declarationMustBeAcceptedAndOpensItsPage() throws Exception {
        Host.signIn();
        CreateSetInfoActivity a = createForm();
        // tv_declare opens WapActivity with type 2.
        a.findViewById(R.id.tv_declare).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WapActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(2, page.getIntExtra("type", 0));
        name(a, "读书会");
        // One click leaves the declaration unaccepted, so the submit below must be refused with
        // the declaration warning.
        a.findViewById(R.id.cb_declare).performClick();
        submit(a);
        assertEquals(a.getString(R.string.create_circle_declare_warning), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        Host.signIn();
        CreateSetInfoActivity a = createForm();
        // Nothing is typed, so submit must toast the set-name prompt and keep the form open.
        submit(a);
        assertEquals(a.getString(R.string.create_circle_set_name), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void ownerEditKeepsAttributeAndLocationItDidNotTouch() throws Exception {
        Host.signIn();
        // Seeded with circle()'s defaults: attrId 3 and the location "西湖".
        int id = circle();
        CreateSetInfoActivity a = editForm(id);
        assertEquals("读书会", ((EditText) a.findViewById(R.id.et_circle_name)).getText().toString());
        assertEquals("西湖", ((TextView) a.findViewById(R.id.tv_location_name)).getText().toString());
        name(a, "读书俱乐部");
        submit(a);
        assertTrue(Host.runUntil(5000, a::isFinishing));
        // The edit form finishes with result code 11 instead of starting a home screen.
        assertEquals(11, shadowOf(a).getResultCode());
        JsonObject c = circleOnServer(id);
        assertEquals("读书俱乐部", c.get("title").getAsString());
        assertEquals(3, c.get("attrId").getAsInt());
        assertEquals("西湖", c.getAsJsonObject("location").get("areaName").getAsString());
    }

    @Test
    public void ownerEditSurvivesTappingTheDeclaration() throws Exception {
        Host.signIn();
        int id = circle();
        CreateSetInfoActivity a = editForm(id);
        name(a, "读书俱乐部");
        // Two clicks return the checkbox to its first state. The typed name must survive both.
        a.findViewById(R.id.cb_declare).performClick();
        a.findViewById(R.id.cb_declare).performClick();
        assertEquals("读书俱乐部", ((EditText) a.findViewById(R.id.et_circle_name)).getText().toString());
        submit(a);
        assertTrue(Host.runUntil(5000, a::isFinishing));
        assertEquals("读书俱乐部", circleOnServer(id).get("title").getAsString());
    }

    @Test
    public void aMemberSeesTheFormReadOnly() throws Exception {
        Host.signIn();
        // Another user owns the circle and the demo account only joins it, so the form opens for a
        // member.
        String owner = backend.api().tokenFor(backend.api().addUser("13900000002", "圈主"));
        int id = api("/api/circle/addCircle", owner, "title", "摄影圈", "coverUrl", "static/cover1.png", "intro", "拍照",
                "payType", 1, "attrId", 1, "locationData", "").getAsJsonObject("body").get("autoId").getAsInt();
        api("/api/circle/joinCircle", Host.DEMO_TOKEN, "circleId", id, "info", "");
        CreateSetInfoActivity a = editForm(id);
        // For a member, submit is hidden, the name is disabled, and tapping the cover leaves the
        // chooser invisible.
        assertEquals(View.GONE, a.findViewById(R.id.btn_sure).getVisibility());
        assertFalse(a.findViewById(R.id.et_circle_name).isEnabled());
        a.findViewById(R.id.iv_head).performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rl_picture_choose).getVisibility());
    }
}
