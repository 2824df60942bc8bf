/*
 * Tests publishing posts from SendThemeActivity and the notices screen YwxgActivity. openCircle
 * creates a circle for the demo account and stores its info in the DataManger singleton, which the
 * composer reads when it is built. photo() writes a small PNG that is returned as if the system
 * picker had chosen it. Results are checked against the backend through myPosts. GraphicsMode
 * NATIVE makes bitmap drawing and PNG encoding really run.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.mvp.bean.msg.response.CircleInfo;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.utils.LocationUtils;
import com.jaltavan.quanz.mvp.view.Area.YwxgInfoActivity;
import com.jaltavan.quanz.mvp.view.Area.ZuJiActivity;
import com.jaltavan.quanz.stubs.backend.Api;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Publishing a post into a circle (SendThemeActivity) and the "与我相关" notices about my posts (YwxgActivity). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostJobsTest extends JobTest {

    /** A circle of the demo account's, opened as the circle screen leaves it (DataManger). */
    private int openCircle(String title) throws Exception {
        int id = api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", title, "payType", 1)
                .getAsJsonObject("body").get("autoId").getAsInt();
        JsonObject info = api("/api/circle/getCircleInfo", Host.DEMO_TOKEN, "circleId", id);
        // This must happen before the composer is built, because its title shows the circle name
        // right after setup.
        DataManger.getInstance().setCircleInfo(new Gson().fromJson(info, CircleInfo.class).getBody());
        return id;
    }

    /** A photo the user picks in the system picker. */
    private static Uri photo() throws Exception {
        // The same file is overwritten on each call. Its 40x30 bitmap is filled with one colour.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        // try-with-resources closes the stream, so the PNG is complete before its Uri is handed
        // out.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private JsonArray myPosts(int circleId) throws Exception {
        // The publishing tests each use a fresh circle, so element 0 of this first page of up to
        // 10 is the post they just made.
        return api("/api/circle/getRecentStoryPagedList", Host.DEMO_TOKEN, "circleId", circleId, "userId", 0,
                "isEssence", 0, "recentType", 0, "pageNum", 1, "pageSize", 10).getAsJsonArray("body");
    }

    @Test
    public void publishingAPostWithAPhotoPutsItInTheCircle() throws Exception {
        Host.signIn();
        int circleId = openCircle("摄影圈");
        Activity compose = Robolectric.buildActivity(SendThemeActivity.class).setup().get();
        assertTrue(Host.texts(compose.findViewById(R.id.include_title_bar)).toString().contains("摄影圈"));

        compose.findViewById(R.id.picuter).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(compose).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // RESULT_OK with the file Uri as data acts like the user picking the photo.
        shadowOf(compose).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo()));
        // The picture list must hold exactly the one image returned.
        assertEquals(1, ((RecyclerView) compose.findViewById(R.id.send_theme_picture)).getAdapter().getItemCount());

        ((EditText) compose.findViewById(R.id.emoji_picker_et)).setText("傍晚的江边");
        compose.findViewById(R.id.include_title_bar).findViewById(R.id.tv_title_next).performClick();
        // Sending uploads and publishes asynchronously, so this polls up to 8000 for the screen to
        // finish.
        assertTrue(Host.runUntil(8000, compose::isFinishing));
        assertEquals(1, shadowOf(compose).getResultCode());
        JsonObject post = myPosts(circleId).get(0).getAsJsonObject();
        assertEquals("傍晚的江边", post.get("content").getAsString());
        // The saved post must carry one attachment, the photo.
        assertEquals(1, post.getAsJsonArray("attmList").size());
    }

    @Test
    public void noticesListWhoCommentedOnMyPostAndOpenIt() throws Exception {
        Host.signIn();
        int circleId = openCircle("读书会");
        int postId = api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", circleId,
                "content", "推荐一本书", "recentType", 1).getAsJsonObject("body").get("autoId").getAsInt();
        // A second backend user joins the circle so that its comment reaches the demo user's post.
        Api.User reader = backend.api().addUser("13900001111", "书友");
        String token = backend.api().tokenFor(reader);
        api("/api/circle/joinCircle", token, "circleId", circleId);
        api("/api/circle/publishComment", token, "recentId", postId, "content", "已经买了", "parentId", 0);

        // As the messages tab opens it: loaded from the server.
        LiveApp.intenttype = 2;
        Activity notices = Robolectric.buildActivity(YwxgActivity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.ywxg_list);
        assertTrue(Host.runUntil(5000, () -> list.findViewHolderForAdapterPosition(0) != null));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        String shown = Host.texts(row).toString();
        // The row's texts are passed as the message, so a failure prints what the row showed.
        assertTrue(shown, shown.contains("书友") && shown.contains("读书会") && shown.contains("已经买了"));

        row.findViewById(R.id.ywxg_item_headimg).performClick();
        Intent footprint = shadowOf(notices).getNextStartedActivity();
        assertEquals(ZuJiActivity.class.getName(), footprint.getComponent().getClassName());
        // The extra is a String, so the id is compared in its String form.
        assertEquals("" + reader.id, footprint.getStringExtra("userid"));

        row.performClick();
        ShadowActivity.IntentForResult detail = shadowOf(notices).getNextStartedActivityForResult();
        assertEquals(YwxgInfoActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("" + postId, detail.intent.getStringExtra("recentid"));
        // The detail screen is opened for a result with request code 5.
        assertEquals(5, detail.requestCode);
    }

    @Test
    public void aPostCarriesThePlacePickedOnTheMap() throws Exception {
        // With the permission already granted, clicking rl_location goes straight to the map for
        // request 77 instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Host.deviceAt(31.2304, 121.4737);
        Host.signIn();
        int circleId = openCircle("城市漫步");
        Activity compose = Robolectric.buildActivity(SendThemeActivity.class).setup().get();
        compose.findViewById(R.id.rl_location).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(compose).getNextStartedActivityForResult();
        assertEquals(77, asked.requestCode);
        ActivityController<AttendanceViewMap> map = Robolectric.buildActivity(AttendanceViewMap.class, asked.intent).setup();
        ListView rows = map.get().findViewById(R.id.map_list);
        // A count above 3 is needed so that row 3, the second place after the two fixed rows,
        // exists.
        assertTrue(Host.runUntil(5000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 3));
        rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
        map.get().findViewById(R.id.include_title_bar).findViewById(R.id.tv_title_next).performClick();
        // The map's result is handed to the composer as its onActivityResult input.
        shadowOf(compose).receiveResult(asked.intent, shadowOf(map.get()).getResultCode(), shadowOf(map.get()).getResultIntent());
        // The map screen is destroyed here because no @After step in this class tears it down.
        map.pause().stop().destroy();
        // The composer's label is read so it can be compared with the areaName the server stored.
        String place = ((TextView) compose.findViewById(R.id.tv_location_name)).getText().toString();

        compose.findViewById(R.id.picuter).performClick();
        shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(photo()));
        ((EditText) compose.findViewById(R.id.emoji_picker_et)).setText("外滩散步");
        compose.findViewById(R.id.include_title_bar).findViewById(R.id.tv_title_next).performClick();
        assertTrue(Host.runUntil(8000, compose::isFinishing));
        JsonObject post = myPosts(circleId).get(0).getAsJsonObject();
        assertEquals(place, post.getAsJsonObject("location").get("areaName").getAsString());
    }

    @Test
    public void dismissingTheLocationPermissionDialogKeepsTheComposer() throws Exception {
        Host.signIn();
        openCircle("城市漫步");
        SendThemeActivity compose = Robolectric.buildActivity(SendThemeActivity.class).setup().get();
        compose.findViewById(R.id.rl_location).performClick();
        // Without a granted permission, the click asks for location with request code 200.
        assertEquals(200, shadowOf(compose).getLastRequestedPermission().requestCode);
        // Dismissed without an answer: the system gives empty arrays.
        compose.onRequestPermissionsResult(200, new String[0], new int[0]);
        assertFalse(compose.isFinishing());
    }

    @Test
    public void aPostGoesOutBeforeTheDeviceHasAFix() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled but has no reading, so the post is sent with no position known.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationUtils.locationinfo = null; // a fresh start: no fix so far (static state outlives a test)
        Host.signIn();
        int circleId = openCircle("夜跑团");
        Activity compose = Robolectric.buildActivity(SendThemeActivity.class).setup().get();
        compose.findViewById(R.id.picuter).performClick();
        shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(photo()));
        ((EditText) compose.findViewById(R.id.emoji_picker_et)).setText("今晚五公里");
        compose.findViewById(R.id.include_title_bar).findViewById(R.id.tv_title_next).performClick();
        assertTrue(Host.runUntil(8000, compose::isFinishing));
        // The post is still stored with its text.
        assertEquals("今晚五公里", myPosts(circleId).get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void aTagIAddGoesIntoThePostText() throws Exception {
        // A different user owns the circle, so openCircle cannot be used. The demo user joins it
        // and the circle info is set by hand.
        Api.User owner = backend.api().addUser("13900002222", "圈主");
        String ownerToken = backend.api().tokenFor(owner);
        int circleId = api("/api/circle/addCircle", ownerToken, "title", "晨练圈", "payType", 1)
                .getAsJsonObject("body").get("autoId").getAsInt();
        Host.signIn();
        api("/api/circle/joinCircle", Host.DEMO_TOKEN, "circleId", circleId);
        JsonObject info = api("/api/circle/getCircleInfo", Host.DEMO_TOKEN, "circleId", circleId);
        DataManger.getInstance().setCircleInfo(new Gson().fromJson(info, CircleInfo.class).getBody());
        Activity compose = Robolectric.buildActivity(SendThemeActivity.class).setup().get();
        // Runs pending work for the whole span, because the condition never becomes true.
        Host.runUntil(500, () -> false);

        compose.findViewById(R.id.img_biaoqian).performClick();
        assertEquals(View.VISIBLE, compose.findViewById(R.id.rl_xztag).getVisibility());
        compose.findViewById(R.id.addtags).performClick();
        // The add-tag dialog is the latest dialog shown.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_add_tags)).setText("晨练");
        dialog.findViewById(R.id.tv_add_sure).performClick();
        ListView mine = compose.findViewById(R.id.lv_mytags);
        // The new tag shows as a single entry in the user's tag list.
        assertTrue(Host.runUntil(5000, () -> mine.getAdapter().getCount() == 1));
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.tv_mytags).performClick();
        Host.runUntil(300, () -> false);
        // Picking the tag puts it into the text wrapped in # signs.
        assertTrue(((EditText) compose.findViewById(R.id.emoji_picker_et)).getText().toString().contains("#晨练#"));
        // The server also keeps the tag as the demo user's first tag for this circle.
        assertEquals("晨练", api("/api/circle/getUserCircleTagList", Host.DEMO_TOKEN, "circleId", circleId)
                .getAsJsonObject("body").getAsJsonArray("userTags").get(0).getAsJsonObject().get("tagName").getAsString());
    }
}
