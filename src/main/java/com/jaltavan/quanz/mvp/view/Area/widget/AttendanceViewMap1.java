/*
 * Screen that shows one place on a 2D AMap map. onCreate reads a JSON LocationData from the
 * "location" intent extra and fills the name and address labels. initUi then builds the map, drops
 * a custom marker at the stored latitude and longitude and centres the camera there. The lifecycle
 * overrides forward to the MapView, and a map click replaces every marker with one at the tapped
 * point and starts an asynchronous reverse-geocode whose result arrives in onRegeocodeSearched.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.user.LocationData;

/**
 * 类描述：在地图上展示传入的位置
 */

public class AttendanceViewMap1 extends BaseActivity implements LocationSource, AMapLocationListener, AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMapLongClickListener {
    private static final String TAG = "AttendanceViewMap1";
    private View include_title_bar;
    MapView mapView;
    AMap aMap;
    /**
     * Last tapped coordinate, written only by onMapClick.
     */
    public double latitude;
    public double longitude;
    /**
     * Created in initUi; getAddressByLatlng sends its queries through it.
     */
    GeocodeSearch geocodeSearch;//地理编码

    private TextView tv_name;
    private TextView tv_address;

    String locations = "";

    private LocationData mlocationData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map1);

        // The extra is JSON that Gson maps onto LocationData. Every later step, the labels and
        // initUi's marker and camera, reads mlocationData, so parsing has to come first.
        locations = getIntent().getStringExtra("location");
        mlocationData = new Gson().fromJson(locations, LocationData.class);
        initTitleBar();
        tv_name = findViewById(R.id.tv_name);
        tv_address = findViewById(R.id.tv_address);

        tv_name.setText(mlocationData.getAreaName());
        tv_address.setText(mlocationData.getAddress());
        Log.i("AttendanceViewMap1", "initUi: lat=" + mlocationData.getLat() + ",lon=" + mlocationData.getLon());

        Log.i(TAG, "onCreate: locations=" + locations);

        // Runs last because the marker and camera position come from mlocationData.
        initUi(savedInstanceState);
    }

    @Override
    public void requestData() {

    }

    @Override
    public void initView() {

    }

    private void initTitleBar() {
        include_title_bar = findViewById(R.id.include_title_bar);

        ImageView iv_title_back = include_title_bar.findViewById(R.id.iv_title_back);
        TextView tv_title_back = include_title_bar.findViewById(R.id.tv_title_back);
        TextView tv_title_title = include_title_bar.findViewById(R.id.tv_title_title);
        ImageView iv_title_next = include_title_bar.findViewById(R.id.iv_title_next);
        TextView tv_title_next = include_title_bar.findViewById(R.id.tv_title_next);

        // Shared title bar: the back text and both right-side controls are hidden, the title is
        // set, and only the back arrow stays shown, closing the screen.
        tv_title_back.setVisibility(View.GONE);
        iv_title_next.setVisibility(View.GONE);
        tv_title_next.setVisibility(View.GONE);
        tv_title_title.setText("位置");

        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initUi(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);// 必须调用，创建地图

        aMap = mapView.getMap();

        // 设置长按地图监听
        aMap.setOnMapLongClickListener(this);

        // The listener is this activity, so reverse-geocode results return to onRegeocodeSearched.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        // Transparent stroke and a fully transparent fill keep the my-location accuracy circle
        // from being drawn.
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(1.0f);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(250));
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        Log.i(TAG, "initUi: lat=" + mlocationData.getLat() + ",lon=" + mlocationData.getLon());

        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(mlocationData.getLat(), mlocationData.getLon()));
        options.visible(true);
        // The marker uses a decoded bitmap of the app's location icon, can be dragged, and opens
        // its info window at once.
        Bitmap bMap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_cricle_maplocation);
        options.icon(BitmapDescriptorFactory.fromBitmap(bMap));
        options.draggable(true);
        Marker marker = aMap.addMarker(options);
        marker.showInfoWindow();

        // 设置可视区
        CameraUpdate update = CameraUpdateFactory.changeLatLng(new LatLng(mlocationData.getLat(), mlocationData.getLon()));
        aMap.moveCamera(update);
    }

    /**
     * MapView needs each activity lifecycle call forwarded to it, or the map does not pause,
     * resume, save state or free its resources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // clear() removes every marker, including the one from initUi, so only the tapped point
        // stays marked.
        aMap.clear();
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        MarkerOptions options = new MarkerOptions();
        //自定义图标
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_cricle_maplocation));
        options.position(latLng);
        // The lookup is asynchronous; the marker and camera move go ahead without waiting for its
        // result.
        getAddressByLatlng(latLng);
        Marker marker = aMap.addMarker(options);
        // 设置可视区
        CameraUpdate update = CameraUpdateFactory.changeLatLng(latLng);
        aMap.moveCamera(update);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    /**
     * 发起逆地理编码查询
     */
    private void getAddressByLatlng(LatLng latLng) {
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // Searches within 500 metres of the point, with the point given in AMap's own coordinate
        // system.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Reads the formatted address and drops its first nine characters; an address shorter than
        // nine characters makes substring throw.
        String code = regeocodeResult.getRegeocodeAddress().getFormatAddress();
        String address = code.substring(9);
    }
}
