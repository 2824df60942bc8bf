/*
 * Tests the place picker AttendanceViewMap, its search screen MapSearchActivity and the read-only
 * AttendanceViewMap1. Before each test a last known GPS location is seeded, and a test clears it
 * when it needs no position. Most tests go through openPicker, then click rows of map_list or
 * tv_nochoice. confirm presses the title bar's right button and checks that the result code is 1,
 * and placeOf parses the returned "locationinfo" JSON. Search results reach the picker through
 * receiveResult on its shadow. After each test, any controller a test set is paused, stopped and
 * destroyed.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.bean.user.LocationData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Location jobs: picking a place (AttendanceViewMap, with its search MapSearchActivity) and showing one
 * (AttendanceViewMap1). The AMap 2D MapView runs here; the device position comes from LocationManager.
 */
public class MapJobsTest extends JobTest {
    private ActivityController<AttendanceViewMap> picker;
    private ActivityController<AttendanceViewMap1> shownMap;

    @Before
    public void deviceIsInBeijing() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        // The time is set to now so the seeded reading carries a current timestamp rather than
        // zero.
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @After
    public void closeMap() {
        // Not every test builds both screens, so each one is checked before it is torn down.
        if (picker != null) {
            picker.pause().stop().destroy();
        }
        if (shownMap != null) {
            shownMap.pause().stop().destroy();
        }
    }

    /** Opens the picker as the composers do (type 1, for result 77) and waits for the nearby places. */
    private AttendanceViewMap openPicker() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendanceViewMap.class).putExtra("type", 1);
        picker = Robolectric.buildActivity(AttendanceViewMap.class, intent).setup();
        ListView rows = picker.get().findViewById(R.id.map_list);
        // A count above 2 means at least one place has arrived beyond the two fixed rows.
        assertTrue(Host.runUntil(5000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2));
        // The fix and the first camera move each search nearby places: wait until the list stays put, as a reader would.
        Object[] shown = {null};
        long[] since = {0};
        assertTrue(Host.runUntil(5000, () -> {
            Object first = rows.getAdapter().getItem(0);
            // Identity comparison finds a new result object in row 0. Each change restarts the
            // quiet period, so results at 0 ms and 400 ms make the wait end after about 1000 ms.
            if (first != shown[0]) {
                shown[0] = first;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 600;
        }));
        return picker.get();
    }

    private static ShadowActivity confirm(Activity map) {
        // The title bar's right-hand button, as the user sees it.
        assertEquals("[返回, 位置, 确定]", Host.texts(map.findViewById(R.id.include_title_bar)).toString());
        map.findViewById(R.id.include_title_bar).findViewById(R.id.tv_title_next).performClick();
        assertTrue(map.isFinishing());
        // The expected code is 1, not Activity.RESULT_OK, which is -1.
        assertEquals(1, shadowOf(map).getResultCode());
        return shadowOf(map);
    }

    private static LocationData placeOf(ShadowActivity result) {
        return new Gson().fromJson(result.getResultIntent().getStringExtra("locationinfo"), LocationData.class);
    }

    @Test
    public void pickingANearbyPlaceReturnsIt() throws Exception {
        AttendanceViewMap map = openPicker();
        ListView rows = map.findViewById(R.id.map_list);
        // Adapter items hold only places, while click positions count the two fixed rows. With a
        // count of 7, row 6 is clicked and its title is read from item 4.
        int last = rows.getAdapter().getCount() - 1;
        String title = ((com.amap.api.services.core.PoiItem) rows.getAdapter().getItem(last - 2)).getTitle();
        // The last row (type 1 puts two fixed rows first): it used to read one place past the list.
        rows.performItemClick(rows.getAdapter().getView(last, null, rows), last, last);
        Host.runUntil(500, () -> false);
        ShadowActivity result = confirm(map);
        // The title must appear in both the plain "address" extra and the parsed LocationData,
        // with the place shown.
        assertEquals(title, result.getResultIntent().getStringExtra("address"));
        assertTrue(result.getResultIntent().getBooleanExtra("isShowLocation", false));
        assertEquals(title, placeOf(result).getAreaName());
    }

    @Test
    public void notShowingThePlaceAfterPickingOneKeepsItHidden() throws Exception {
        AttendanceViewMap map = openPicker();
        ListView rows = map.findViewById(R.id.map_list);
        // The sequence is not-shown row, a place, then not-shown again, so the last choice must
        // win over the place picked in between.
        for (int row : new int[]{0, 2, 0}) {
            rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
            Host.runUntil(300, () -> false);
        }
        ShadowActivity result = confirm(map);
        assertEquals("所在位置", result.getResultIntent().getStringExtra("address"));
        // The default is true, so a missing extra fails the check instead of passing.
        assertFalse(result.getResultIntent().getBooleanExtra("isShowLocation", true));
        // What the post carries: the device city, not shown in the feed.
        assertFalse(placeOf(result).isShowLocation());
    }

    @Test
    public void movingTheMapAfterTheNotShownRowKeepsThatRowHidden() throws Exception {
        AttendanceViewMap map = openPicker();
        ListView rows = map.findViewById(R.id.map_list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // The user pans the map: the places around the new centre come in.
        Object nearest = rows.getAdapter().getItem(0);
        ((MapView) map.findViewById(R.id.map_view)).getMap()
                .moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(39.9163, 116.3972)));
        assertTrue(Host.runUntil(3000, () -> rows.getAdapter().getItem(0) != nearest));
        // After the move, row 0 is clicked again and must still give the hidden choice.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ShadowActivity result = confirm(map);
        assertEquals("所在位置", result.getResultIntent().getStringExtra("address"));
        // Row 0 still carries the device city, not shown in the feed.
        assertFalse(placeOf(result).isShowLocation());
    }

    @Test
    public void theNotShownRowAboveTheListKeepsThePlaceHidden() throws Exception {
        AttendanceViewMap map = openPicker();
        // tv_nochoice lies outside map_list, so this is clicked directly rather than through
        // performItemClick.
        map.findViewById(R.id.tv_nochoice).performClick();
        ShadowActivity result = confirm(map);
        assertEquals("所在位置", result.getResultIntent().getStringExtra("address"));
        assertFalse(result.getResultIntent().getBooleanExtra("isShowLocation", true));
        // What the post carries: the device's place, not shown in the feed.
        assertFalse(placeOf(result).isShowLocation());
    }

    @Test
    public void theNotShownRowAboveTheListBeforeTheFirstFixKeepsNoPlace() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Passing null removes the seeded reading, so the picker starts with no device position.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendanceViewMap.class).putExtra("type", 1);
        // Not yet laid out: no fix and no nearby places yet.
        picker = Robolectric.buildActivity(AttendanceViewMap.class, intent).create().start().postCreate(null).resume();
        AttendanceViewMap map = picker.get();
        map.findViewById(R.id.tv_nochoice).performClick();
        ShadowActivity result = confirm(map);
        assertEquals("所在位置", result.getResultIntent().getStringExtra("address"));
        assertFalse(placeOf(result).isShowLocation());
    }

    @Test
    public void searchingAPlaceReturnsTheOneFound() throws Exception {
        AttendanceViewMap map = openPicker();
        map.findViewById(R.id.map_search).performClick();
        // The peek keeps the started intent queued, and the intent is kept so it can be handed
        // back through receiveResult.
        Intent asked = shadowOf(map).peekNextStartedActivityForResult().intent;
        // The search is asked around the seeded latitude, within 0.001.
        assertEquals(39.9087, asked.getDoubleExtra("latitude", 0), 0.001);
        MapSearchActivity search = (MapSearchActivity) Host.follow(map);
        ((EditText) search.findViewById(R.id.map_search_input)).setText("咖啡馆");
        ListView found = search.findViewById(R.id.map_search_list);
        assertTrue(Host.runUntil(3000, () -> found.getAdapter().getCount() > 0));
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        assertTrue(search.isFinishing());
        // A finishing screen does not pass its result back by itself here, so the search's code
        // and intent are delivered to the picker by hand.
        shadowOf(map).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Host.runUntil(1000, () -> false);
        LocationData place = placeOf(confirm(map));
        assertEquals("咖啡馆", place.getAreaName());
        // searchpoi is the static field the search screen sets to the place chosen, and the
        // returned latitude must match it.
        assertEquals(MapSearchActivity.searchpoi.getLatLonPoint().getLatitude(), place.getLat(), 0.0001);
    }

    @Test
    public void clearingTheSearchBeforeItsPlacesArriveLeavesTheListEmpty() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapSearchActivity.class)
                .putExtra("latitude", 39.9087).putExtra("longitude", 116.3975);
        MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class, intent).setup().get();
        EditText input = search.findViewById(R.id.map_search_input);
        input.setText("咖啡馆");
        // The field is cleared before any results arrive, so a late reply for the old text must
        // not fill the list.
        input.setText("");
        ListView found = search.findViewById(R.id.map_search_list);
        // assertFalse means the full 3000 is waited out and the list never gains a row.
        assertFalse(Host.runUntil(3000, () -> found.getAdapter().getCount() > 0));
    }

    @Test
    public void aSearchedPlaceThatIsNearbyIsTheTickedRow() throws Exception {
        AttendanceViewMap map = openPicker();
        ListView rows = map.findViewById(R.id.map_list);
        // A place the nearby list also holds (the stand-in names places by search term).
        String nearby = ((com.amap.api.services.core.PoiItem) rows.getAdapter().getItem(3)).getTitle();
        map.findViewById(R.id.map_search).performClick();
        Intent asked = shadowOf(map).peekNextStartedActivityForResult().intent;
        MapSearchActivity search = (MapSearchActivity) Host.follow(map);
        ((EditText) search.findViewById(R.id.map_search_input)).setText(nearby);
        ListView found = search.findViewById(R.id.map_search_list);
        assertTrue(Host.runUntil(3000, () -> found.getAdapter().getCount() > 0));
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        shadowOf(map).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The searched place must come back as item 0 or 1, compared by identity with searchpoi.
        assertTrue(Host.runUntil(3000, () -> rows.getAdapter().getItem(0) == MapSearchActivity.searchpoi
                || rows.getAdapter().getItem(1) == MapSearchActivity.searchpoi));
        String ticked = null;
        // Each row gets a fresh view (convertView is null), and the last row whose check mark is
        // visible is recorded as the ticked row.
        for (int row = 0; row < rows.getAdapter().getCount(); row++) {
            View view = rows.getAdapter().getView(row, null, rows);
            if (view.findViewById(R.id.map_list_item_checktag).getVisibility() == View.VISIBLE) {
                ticked = ((TextView) view.findViewById(R.id.map_list_item_title)).getText().toString();
            }
        }
        assertEquals(nearby, ticked);
        assertEquals(nearby, placeOf(confirm(map)).getAreaName());
    }

    @Test
    public void beforeTheFirstFixThePlacesAroundTheMapCentreCanBePicked() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        AttendanceViewMap map = openPicker();
        ListView rows = map.findViewById(R.id.map_list);
        // With no device position, places come from the map centre. Row 2 is clicked because it
        // shows item 0.
        String title = ((com.amap.api.services.core.PoiItem) rows.getAdapter().getItem(0)).getTitle();
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        assertEquals(title, placeOf(confirm(map)).getAreaName());
    }

    @Test
    public void typingAKeywordListsThePlacesFound() throws Exception {
        AttendanceViewMap map = openPicker();
        ((EditText) map.findViewById(R.id.map_search)).setText("咖啡馆");
        ListView rows = map.findViewById(R.id.map_list);
        // Type 1: the two fixed rows, then the place found.
        assertTrue(Host.runUntil(3000, () -> rows.getAdapter().getCount() == 3
                && "咖啡馆".equals(((com.amap.api.services.core.PoiItem) rows.getAdapter().getItem(0)).getTitle())));
    }

    @Test
    public void theSearchOpensBeforeTheFirstFixAndCameraMove() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendanceViewMap.class).putExtra("type", 1);
        // Not yet laid out: the map has not finished its first camera move.
        picker = Robolectric.buildActivity(AttendanceViewMap.class, intent).create().start().postCreate(null).resume();
        AttendanceViewMap map = picker.get();
        map.findViewById(R.id.map_search).performClick();
        Intent asked = shadowOf(map).peekNextStartedActivityForResult().intent;
        // The search opens even before a position or camera move, and it still gets a nonzero
        // latitude.
        assertEquals(MapSearchActivity.class.getName(), asked.getComponent().getClassName());
        assertTrue(asked.getDoubleExtra("latitude", 0) != 0);
    }

    @Test
    public void turningThePickerKeepsIt() throws Exception {
        openPicker();
        // The new screen's search field gets its text back before any fix or camera move.
        picker.recreate();
        ListView rows = picker.get().findViewById(R.id.map_list);
        // This repeats openPicker's first wait on the rebuilt screen's list.
        assertTrue(Host.runUntil(5000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2));
    }

    @Test
    public void backingOutOfTheSearchKeepsThePicker() throws Exception {
        AttendanceViewMap map = openPicker();
        map.findViewById(R.id.map_search).performClick();
        Intent asked = shadowOf(map).peekNextStartedActivityForResult().intent;
        MapSearchActivity search = (MapSearchActivity) Host.follow(map);
        search.findViewById(R.id.map_search_cancel).performClick();
        // Cancel's code and intent are delivered as they would be on a real return.
        shadowOf(map).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertFalse(map.isFinishing());
        // The default is still the nearest place (the first POI).
        ListView rows = map.findViewById(R.id.map_list);
        String nearest = ((com.amap.api.services.core.PoiItem) rows.getAdapter().getItem(0)).getTitle();
        assertEquals(nearest, placeOf(confirm(map)).getAreaName());
    }

    @Test
    public void aPostsPlaceOpensOnTheMapFromTheFeed() throws Exception {
        Activity home = Host.signIn();
        // autoId in the response body is the new circle's id.
        int circleId = api("/api/circle/addCircle", Host.DEMO_TOKEN, "title", "博物馆之友", "payType", 1)
                .getAsJsonObject("body").get("autoId").getAsInt();
        LocationData place = new LocationData();
        place.setAreaName("故宫博物院");
        place.setAddress("北京市东城区景山前街4号");
        place.setLat(39.9163f);
        place.setLon(116.3972f);
        // The place is shown in the feed, so the post row displays its area name.
        place.setShowLocation(true);
        // The place goes into the post as a JSON string of LocationData.
        api("/api/circle/publishRecentStory", Host.DEMO_TOKEN, "circleId", circleId, "content", "今天看展",
                "recentType", 1, "locationData", new Gson().toJson(place));
        home.findViewById(R.id.img_dt1).performClick();
        Activity feed = Host.follow(home);
        RecyclerView list = feed.findViewById(R.id.rv_search);
        assertTrue(Host.runUntil(5000, () -> list.findViewHolderForAdapterPosition(0) != null));
        TextView address = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.circle_address);
        assertEquals("故宫博物院", address.getText().toString());
        address.performClick();
        // getNextStartedActivity takes the intent off the queue, and it is then used to build the
        // map screen.
        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals(AttendanceViewMap1.class.getName(), next.getComponent().getClassName());
        shownMap = Robolectric.buildActivity(AttendanceViewMap1.class, next).setup();
        Activity shown = shownMap.get();
        // The window's texts must contain the title label, the area name and the address
        // somewhere.
        assertTrue(Host.texts(shown.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("位置", "故宫博物院", "北京市东城区景山前街4号")));
        // Back closes the screen, and its map's tile threads end with it.
        shown.findViewById(R.id.iv_title_back).performClick();
        assertTrue(shown.isFinishing());
        // The controller is set to null after it is destroyed, so the @After step does not tear it
        // down a second time.
        shownMap.pause().stop().destroy();
        shownMap = null;
        // This scans every live JVM thread by name prefix, so the wait fails if any such thread
        // outlives the destroyed screen.
        assertTrue(Host.runUntil(3000, () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("TaskRun"))));
    }
}
