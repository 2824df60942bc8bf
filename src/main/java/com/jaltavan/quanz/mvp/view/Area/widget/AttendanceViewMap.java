/*
 * Lets the user pick a place on a map and sends it back to the caller as JSON. The first
 * successful device fix drops a pin and stores the device city in mLocation1. It also geocodes the
 * city name into mLocation2 and asks for categorized POIs near the fix. Each finished camera move
 * reverse-geocodes the new centre and, while isChoose is 1, refreshes that list. List rows, the
 * search box, a return from MapSearchActivity and the "no choice" view each rewrite mLocation and
 * isShowLocation. The title bar's next button serializes mLocation with Gson into the launching
 * intent and finishes with result code 1.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.CustomLocationAdapter;
import com.jaltavan.quanz.mvp.base.BaseActivity;
import com.jaltavan.quanz.mvp.bean.user.LocationData;

import java.util.ArrayList;
import java.util.List;

/**
 * Map, location and geocode callbacks arrive on this activity's interface methods, while POI
 * results go to anonymous listeners that each search sets for itself.
 */
public class AttendanceViewMap extends BaseActivity implements AMap.OnMarkerClickListener, AMap.OnMapLoadedListener, AMap.OnMapClickListener, LocationSource, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener , AMap.OnCameraChangeListener,
        PoiSearch.OnPoiSearchListener {

    private static final String TAG = "AttendanceViewMap";
    private MapView mMapView;
    private AMap mAMap;
    private MarkerOptions markOptions;
    /**
     * The single pin on the map; setMarket removes it before adding the next one.
     */
    private Marker mGPSMarker;
    /**
     * Sink for the map's location layer, set by activate and cleared by deactivate;
     * onLocationChanged forwards fixes only while it is non-null.
     */
    private OnLocationChangedListener mListener;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Last callback from the location client, successful or not; the "no choice" view and the pin
     * title read it.
     */
    private AMapLocation location;
    private GeocodeSearch geocoderSearch;
    private LatLng latLng;
    private EditText et_search;
    private PoiSearch poiSearch;
    /**
     * Shared by queryPoi and textChangeSearch; each result callback compares its own query with
     * this field, so starting a newer search drops the older one's results.
     */
    private PoiSearch.Query query;
    /**
     * Nearby POIs shown in the place list; with maptype 1, item i sits at row i+2, otherwise at
     * row i+1.
     */
    private List<PoiItem> list;
    /**
     * Keyword search results shown through madapter1.
     */
    private List<PoiItem> list1;
    private ListView lv_listaddress;
    /**
     * Created on the first non-empty nearby result and then reused through setData.
     */
    private CustomLocationAdapter madapter;
    /**
     * Taken from the "type" extra, 2 if absent; the value 1 adds row 1 (the geocoded city in
     * mLocation2) before the POIs, shifting them down by one.
     */
    private int maptype;
    /**
     * 当前页面，从0开始计数
     */
    private int currentPage = 0;
    /**
     * The choice the next button sends back; several handlers put a new object here rather than
     * edit the current one.
     */
    private LocationData mLocation = new LocationData();
    /**
     * Device city from the first successful fix, offered as row 0 and flagged as not to be shown.
     */
    private LocationData mLocation1 = new LocationData();
    /**
     * City centre found by geocoding the device city name; offered as row 1 when maptype is 1.
     */
    private LocationData mLocation2 = new LocationData();
    private Intent intent;
    /**
     * Decides whether the caller gets mLocation's area name as "address" or a fixed label.
     */
    private Boolean isShowLocation = false;

    /**
     * At 1, the next reverse-geocode result rebuilds the nearby list; at 2, onRegeocodeSearched
     * skips one rebuild and resets it to 1, so the camera move after a picked row or a search
     * return keeps the current list.
     */
    private int isChoose = 1;
    /**
     * Set after the first successful fix, so mLocation1 and the city geocode are filled only once.
     */
    private Boolean isGetCity=false;
    /**
     * City of the first fix, passed to both adapters.
     */
    private String cidyname;
    /**
     * Found by the same id as lv_listaddress, so both fields name one ListView.
     */
    private ListView lv_listsearch;
    private CustomLocationAdapter madapter1;

    private String custAddr;
    private Double custLon;

    private Double custLat;

    private String actualAddr;
    private Double actualLon;
    private Double actualLat;

    private List<LocationData> locationlist;
    private View include_title_bar;
    private String city;
    /**
     * Second geocoder, used only for the city-name lookup in GeocodeSearch; its answers reach
     * onGeocodeSearched.
     */
    private GeocodeSearch geocodeSearch;
    private LinearLayout tv_nochoice;
    private LatLonPoint lp;
    private ImageView img_nochoice;
    /**
     * Last formatted address from reverse geocoding, used as the pin's snippet; onGeocodeSearched
     * also overwrites it.
     */
    private String addressName;
    private ImageView img_back;
    private LinearLayout tv_nochoice1;
    private ImageView img_nochoice1;
    private Button btn_search;


    /**
     * initMap must run first, because it sets latLng, which the search-field click reads.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        initMap(savedInstanceState);
        // The launching intent is kept and later reused as the result intent by the next button.
        intent=getIntent();
        maptype = getIntent().getIntExtra("type", 2);
        initTitleBar();

        img_back=(ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_search=(EditText) findViewById(R.id.map_search);

        list =new ArrayList<>();
        list1=new ArrayList<>();
        lv_listaddress=(ListView) findViewById(R.id.map_list);
        // Same id as lv_listaddress, so keyword results and nearby results take turns in one
        // ListView.
        lv_listsearch=(ListView) findViewById(R.id.map_list);
        tv_nochoice=(LinearLayout) findViewById(R.id.tv_nochoice);
        img_nochoice=(ImageView) findViewById(R.id.img_nochoice);
        // These are found by the same ids as tv_nochoice and img_nochoice, so each pair is one
        // view.
        tv_nochoice1=(LinearLayout) findViewById(R.id.tv_nochoice);
        img_nochoice1=(ImageView)findViewById(R.id.img_nochoice);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Every edit starts a keyword search, and each search replaces the shared query.
               textChangeSearch(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Opens the search screen around the current centre; its answer comes back to
               // onActivityResult with request code 1.
               Intent intent=new Intent(AttendanceViewMap.this,MapSearchActivity.class);
                // latLng is the map centre until a location fix or a finished camera move sets it.
                intent.putExtra("latitude",latLng.latitude);
                intent.putExtra("longitude",latLng.longitude);
                startActivityForResult(intent,1);
            }
        });

        lv_listaddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
                Log.i(TAG, "onItemClick: lll"+position+"ssq"+maptype);
                // Row 0 is the device city stored in mLocation1. From here on, mLocation and
                // mLocation1 are the same object until another choice puts a new object in mLocation.
                if(position==0){
                    mLocation=mLocation1;
                    img_nochoice.setVisibility(v.VISIBLE);
                    madapter.setChecked(0);
                    madapter.notifyDataSetInvalidated();
                    isShowLocation=false;
                }else if (position==1&&maptype==1){
                    // Row 1 exists only when maptype is 1 and selects the geocoded city centre;
                    // mLocation then aliases mLocation2.
                    mLocation=mLocation2;
                    madapter.setChecked(1);
                    madapter.notifyDataSetInvalidated();
                    isShowLocation=true;
                } else{
                    Log.i(TAG, "onItemClick: isok");
                    PoiItem item;

                    // POI rows are offset by the fixed rows: with maptype 1, row 5 maps to list
                    // item 3, otherwise to item 4.
                    if (maptype==1){
                        item=   list.get(position-2);
                    }else{
                        item=list.get(position-1);
                    }
                    // A new object: after row 0 or 1, mLocation is that row's own object.
                    mLocation=new LocationData();
                    mLocation.setAddress(item.getSnippet());
                    mLocation.setAdcode(item.getAdCode());
                    mLocation.setAreaName(item.getTitle());
                    mLocation.setCitycode(item.getCityCode());
                    mLocation.setLat((float) item.getLatLonPoint().getLatitude());
                    mLocation.setLon((float) item.getLatLonPoint().getLongitude());
                    mLocation.setShowLocation(true);
                    madapter.setChecked(position);
                    isShowLocation=true;
                    madapter.notifyDataSetInvalidated();
                    // Keeps the camera move below from rebuilding the list the user just picked
                    // from.
                    isChoose=2;
                    mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(item.getLatLonPoint().getLatitude(), item
                            .getLatLonPoint().getLongitude())));
                    img_nochoice.setVisibility(v.GONE);
                }

            }
        });
        tv_nochoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                madapter.setChecked(-1);
                madapter.notifyDataSetInvalidated();
                mLocation.setAreaName("");
                isShowLocation=false;
                img_nochoice.setVisibility(v.VISIBLE);
                img_nochoice1.setVisibility(v.GONE);
            }
        });
        // This listener replaces the one set on the same view above. A tap fills mLocation from
        // the last device fix and marks it as not shown, as row 0 does. Before the first fix, or
        // after a callback with an error code, there is no device place: mLocation stays empty,
        // as row 0's does, and the list may not have arrived yet.
        tv_nochoice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (madapter != null) {
                    madapter.setChecked(-1);
                    madapter.notifyDataSetInvalidated();
                }
                // A new object, so that row 0's or row 1's own object keeps its place.
                mLocation=new LocationData();
                if (location != null && location.getErrorCode() == 0) {
                    mLocation.setAddress(location.getAddress());
                    mLocation.setAdcode(location.getAdCode());
                    mLocation.setAreaName(location.getDescription());
                    mLocation.setCitycode(location.getCityCode());
                    mLocation.setLat((float) location.getLatitude());
                    mLocation.setLon((float) location.getLongitude());
                }
                mLocation.setShowLocation(false);
               isShowLocation=false;
                img_nochoice1.setVisibility(v.VISIBLE);
                img_nochoice.setVisibility(v.GONE);

            }
        });


    }



    @Override
    public void initView() {

    }

    @Override
    public void requestData() {

    }

    private void initTitleBar() {
        include_title_bar = findViewById(R.id.include_title_bar);
        ImageView ivTitleBack =  include_title_bar.findViewById(R.id.iv_title_back);
        TextView tvTitleBack =  include_title_bar.findViewById(R.id.tv_title_back);
        TextView tvTitleTitle =  include_title_bar.findViewById(R.id.tv_title_title);
        ImageView ivTitleNext =  include_title_bar.findViewById(R.id.iv_title_next);
        TextView tvTitleNext =  include_title_bar.findViewById(R.id.tv_title_next);

        tvTitleBack.setVisibility(View.VISIBLE);
        ivTitleNext.setVisibility(View.GONE);
        tvTitleNext.setVisibility(View.VISIBLE);

        tvTitleTitle.setText("位置");

        ivTitleBack.setVisibility(View.GONE);

        tvTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Returns the current choice: the "address" extra is mLocation's area name only when
        // isShowLocation is true, otherwise a fixed label.
        tvTitleNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: sfdd"+mLocation.getAreaName()+mLocation.isShowLocation());
                if (isShowLocation){
                    intent.putExtra("address",mLocation.getAreaName());
                    intent.putExtra("isShowLocation",true);
                }else{
                    intent.putExtra("address","所在位置");

                    intent.putExtra("isShowLocation",false);
                }
                // The whole mLocation is sent as JSON under "locationinfo" in both cases, even
                // while it is still the empty object from before any result.
                String json =new Gson().toJson(mLocation);
                Log.i(TAG, "onItemClick: json="+json);
                intent.putExtra("locationinfo",json);
                // Result code 1 goes back with the launching intent, which now carries the extras
                // above.
                setResult(1,intent);
                finish();
            }
        });



    }



    /**
     * 初始化地图
     */
    private void initMap(Bundle savedInstanceState) {
        // MapView must get onCreate with the saved state before getMap; the lifecycle overrides
        // below forward the other callbacks to it.
        mMapView = findViewById(R.id.map_view);
        mMapView.onCreate(savedInstanceState);
        geocoderSearch = new GeocodeSearch(this);
        mAMap = mMapView.getMap();
        mAMap.setOnMapLoadedListener(this);
        mAMap.setOnMarkerClickListener(this);
        mAMap.setOnMapClickListener(this);
        mAMap.setLocationSource(this);
        mAMap.setOnCameraChangeListener(this);
        // Reverse-geocode answers from this geocoder arrive in onRegeocodeSearched.
        geocoderSearch.setOnGeocodeSearchListener(this);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // A fully transparent stroke and fill hide the accuracy circle around the location dot.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        mAMap.setMyLocationStyle(myLocationStyle);
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(250));
        // Read after the zoom, so latLng already holds a centre before any fix arrives.
        latLng = mAMap.getCameraPosition().target;
        mAMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        // Enabling the location layer makes the map call activate, which starts the location
        // client.
        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        location = amapLocation;
        Log.i(TAG, "onLocationChanged: "+location.getErrorCode());
        // Nothing happens after deactivate has cleared mListener, or when the fix carries an error
        // code.
        if (mListener != null && location != null) {
            if (location != null && location.getErrorCode() == 0) {
                mListener.onLocationChanged(location);// 显示系统小蓝点
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
                setMarket(latLng, location.getCity(), location.getAddress());// 添加图钉
                actualAddr=location.getAddress();
                actualLon=location.getLongitude();
                actualLat= location.getLatitude();
                // Stopping after the first successful fix means the 20 s interval set in activate
                // brings no more updates, while a failed fix leaves the client running.
                mLocationClient.stopLocation();
                // mLocation1 takes the city, not the street address, as its area name.
                if (!isGetCity){
                    Log.i(TAG, "onLocationChanged: ss"+location.getCity());
                    mLocation1.setAddress(location.getAddress());
                    mLocation1.setAdcode(location.getAdCode());
                    mLocation1.setAreaName(location.getCity());
                    mLocation1.setCitycode(location.getCityCode());
                    mLocation1.setLat((float) location.getLatitude());
                    mLocation1.setLon((float) location.getLongitude());
                    mLocation1.setShowLocation(false);
                    cidyname=location.getCity();
                    // The city name is geocoded, and onGeocodeSearched fills mLocation2 from the
                    // answer.
                    GeocodeSearch(location.getCity());
                    isGetCity=true;
                }
                // Skipped while isChoose is 2, so a pending pick keeps its list.
                if (isChoose == 1) {
                    queryPoi(convertToLatLonPoint(latLng), location.getAddress(), 1);
                }

            }
        }
    }

    /**
     * 激活定位
     */
    @SuppressWarnings("MissingPermission")
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Called by the map when the location layer is enabled; the listener drives the location
        // dot.
        mListener = listener;
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        // High-accuracy mode, with address fields requested for getAddress, getCity and the codes
        // read later, updates every 20000 ms and mock locations refused.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(20000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }


    @Override
    public void deactivate() {
        // Called when the map's location layer goes away; with mListener cleared, any late
        // callback does nothing.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }

    }

    /**
     * marker 点击时回调
     *
     * @param marker marker
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Toggles the pin's info window, whose title is the city and whose snippet is the address.
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        return false;
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView keeps its own state in this Bundle, which comes back to initMap through
        // onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client exists only if activate has run, hence the null check before
        // releasing it and then the map.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mMapView.onDestroy();
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    /**
     * Replaces the single pin: it removes the old marker, adds a draggable one with the circle
     * icon anchored at its bottom centre, and then fixes it to a screen pixel.
     */
    private void setMarket(LatLng latLng, String title, String snippet) {
        Log.i(TAG, "setMarket: 12"+latLng.latitude+"lkjh"+latLng.longitude);
        if (mGPSMarker != null) {
            mGPSMarker.remove();
        }
        WindowManager wm = getWindowManager();
        // Example: on a 1080×1920 display, x = 540 and y = 1920/4 − 20 = 460, so the pin sits
        // centred horizontally, a quarter of the way down.
        int x = wm.getDefaultDisplay().getWidth() / 2;
        int y = wm.getDefaultDisplay().getHeight() / 4 - 20;
        markOptions = new MarkerOptions();
        markOptions.draggable(true);
        markOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_cricle_maplocation)))
                .anchor(0.5f, 1.0f);
        mGPSMarker = mAMap.addMarker(markOptions);
        mGPSMarker.setPosition(latLng);
        mGPSMarker.setTitle(title);
        mGPSMarker.setSnippet(snippet);
        // Placed by screen pixels, the marker stays where it is while the map pans beneath it.
        mGPSMarker.setPositionByPixels(x, y);
        mMapView.invalidate();

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }


    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Each finished pan or zoom makes the new centre the search centre and reverse-geocodes
        // it.
        latLng = cameraPosition.target;
        double latitude = latLng.latitude;
        double longitude = latLng.longitude;
        Log.e("latitude", latitude + "");
        Log.e("longitude", longitude + "");
        getAddress(latLng);
    }
    public void getAddress(LatLng latLng){
        // Searches a 500 m radius around the point in AMap coordinates, and the answer goes to
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(convertToLatLonPoint(latLng), 500f,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 1000 is the success code here and in the other search callbacks; on any other code
        // nothing changes.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = result.getRegeocodeAddress().getFormatAddress();
                Log.i(TAG, "onRegeocodeSearched: ");
                // Before the first location callback there is no city for the pin's title.
                setMarket(latLng, location == null ? null : location.getCity(), addressName);// 添加图钉
                Log.i(TAG, "onRegeocodeSearched1234: "+latLng.longitude+"   "+latLng.latitude);
                // Example: after a row pick sets isChoose to 2, its camera move lands here, the
                // list stays as it is, and the pan after that rebuilds it.
                if (isChoose == 1) {
                    queryPoi(convertToLatLonPoint(latLng), addressName, 1);
                }else{
                    isChoose=1;
                }
                img_nochoice.setVisibility(View.VISIBLE);

              if (madapter != null) madapter.notifyDataSetInvalidated();


            }

        }
    }

    //坐标转化
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Answer to the forward geocode of the city name sent by GeocodeSearch; only the first
        // address is used.
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                        + address.getFormatAddress();
                Log.i(TAG, "onGeocodeSearched: loik"+mLocation1.getAreaName());

                address.getLatLonPoint();
                // mLocation2 takes the geocoded address, adcode and coordinates, but keeps
                // mLocation1's area name and city code, with show-location set.
                mLocation2.setAddress(address.getFormatAddress());
                mLocation2.setAdcode(address.getAdcode());
                mLocation2.setAreaName(mLocation1.getAreaName());
                mLocation2.setCitycode(mLocation1.getCitycode());
                mLocation2.setLat((float) address.getLatLonPoint().getLatitude());
                mLocation2.setLon((float) address.getLatLonPoint().getLongitude());
                mLocation2.setShowLocation(true);

            }
        }
    }

    /**
     * 把LatLng对象转化为LatLonPoint对象
     */
    public LatLonPoint convertToLatLonPoint(LatLng latlon) {
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }


    /**
     * Nearby POI search, up to 100 items on page currentPage; type 1 comes from a fix or a reverse
     * geocode, and type 2 from the search screen's return.
     */
    private void queryPoi(final LatLonPoint latLonPoint,final String address,final int type) {
        Log.i(TAG, "queryPoi: adrsee"+latLng.latitude+"   "+latLng.longitude);
        // An empty keyword with a category list returns only POIs of the listed categories.
        query = new PoiSearch.Query("", "汽车维修|汽车服务|汽车销售|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施", "");
        // keyWord表示搜索字符串，
        // cityCode表示POI搜索区域，可以是城市编码也可以是城市名称
             query.setPageSize(100);// 设置每页最多返回多少条poiitem
            query.setPageNum(currentPage);// 设置查第一页
        // A null point starts no search.
        if (latLonPoint != null) {
            Log.i(TAG, "queryPoi: sslo");
            poiSearch = new PoiSearch(this, query);
            // This bound is replaced before the search starts, so the 3000 m bound around
            // latLonPoint, sorted by distance, is the one used.
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latLng.latitude, latLng.longitude), 1000));
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult result, int rCode) {
                    //rCode 响应信息有无
                    if (rCode == 1000) {
                        if (result != null && result.getQuery() != null) {// 搜索poi的结果
                            // Drops answers to a query that a later search has replaced.
                            if (result.getQuery().equals(query)) { // 是否是同一条
                                list = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始

                                // Type 2 means the point came back from MapSearchActivity. The
                                // list item whose title matches the searched POI is replaced by
                                // that POI at index 0, the row ticked below. If no title matches,
                                // the list is unchanged.
                                if (type==2){
                                    // Scanning goes on after a move: remove and insert shift
                                    // earlier items up by one, so later indexes still hold
                                    // unvisited items.
                                    for (int i=0;i<list.size();i++ ) {
                                        if (MapSearchActivity.searchpoi.getTitle().equals(list.get(i).getTitle())){
                                            list.remove(i);
                                            list.add(0,MapSearchActivity.searchpoi);
                                        }
                                    }
                                }
                                if (list != null && list.size() > 0) {
                                    // The nearest POI is the default choice until the user picks
                                    // another row. A new object, so that row 0's or row 1's own
                                    // object keeps its place.
                                    mLocation=new LocationData();
                                    mLocation.setAddress(list.get(0).getSnippet());
                                    mLocation.setAdcode(list.get(0).getAdCode());
                                    mLocation.setAreaName(list.get(0).getTitle());
                                    mLocation.setCitycode(list.get(0).getCityCode());
                                    mLocation.setLat((float) list.get(0).getLatLonPoint().getLatitude());
                                    mLocation.setLon((float) list.get(0).getLatLonPoint().getLongitude());
                                    mLocation.setShowLocation(true);
                                    isShowLocation=true;
                                    // Built once; later results reach it through setData below.
                                    if (madapter==null){
                                        madapter = new CustomLocationAdapter(AttendanceViewMap.this, list,maptype,cidyname);
                                        lv_listaddress.setAdapter(madapter);
                                    }



                                    // Example: with maptype 1, rows 0 and 1 are the city rows, so
                                    // list index 0 is row 2, otherwise row 1; mLocation then takes
                                    // the searched POI itself, whether or not a title matched.
                                    if (type == 2) {
                                        if (maptype==1){
                                            madapter.setChecked(2);
                                        }else{
                                            madapter.setChecked(1);
                                        }
                                        madapter.notifyDataSetInvalidated();
                                        mLocation.setAddress(MapSearchActivity.searchpoi.getSnippet());
                                        mLocation.setAdcode(MapSearchActivity.searchpoi.getAdCode());
                                        mLocation.setAreaName(MapSearchActivity.searchpoi.getTitle());
                                        mLocation.setCitycode(MapSearchActivity.searchpoi.getCityCode());
                                        mLocation.setLat((float) MapSearchActivity.searchpoi.getLatLonPoint().getLatitude());
                                        mLocation.setLon((float) MapSearchActivity.searchpoi.getLatLonPoint().getLongitude());
                                        mLocation.setShowLocation(true);
                                        isShowLocation=true;

                                        img_nochoice.setVisibility(View.GONE);
                                    }
                                    madapter.setData(list);
                                    madapter.notifyDataSetChanged();


                                }

                            }
                        }
                    } else {
                        Log.e("error", "失败");
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }

            });
            poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 3000, true));

            poiSearch.searchPOIAsyn();// 异步搜索

        }


    }


   /**
    * Keyword search shown in the place list (its own adapter replaces the nearby one), limited to
    * 3000 m around the current centre and sorted by distance. It reuses the shared query field, so
    * a POI search still in flight is dropped.
    */
   private void textChangeSearch(CharSequence s){

        // Text that is empty after trimming still starts a search, with an empty keyword.
        String key=s.toString().trim();
       Log.i(TAG, "textChangeSearch: lko"+key);
       query = new PoiSearch.Query(key, "", "");
       // keyWord表示搜索字符串，
       // cityCode表示POI搜索区域，可以是城市编码也可以是城市名称
        query.setPageSize(100);// 设置每页最多返回多少条poiitem
      query.setPageNum(currentPage);// 设置查第一页

           poiSearch = new PoiSearch(this, query);
       poiSearch.setBound(new PoiSearch.SearchBound(convertToLatLonPoint(latLng), 3000,
               true));
           // 设置搜索区域为以当前中心点为圆心，其周围3000米范围
           poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
               @Override
               public void onPoiSearched(PoiResult result, int rCode) {

                   //rCode 响应信息有无
                   if (rCode == 1000) {
                       Log.i(TAG, "onPoiSearched: okok1");
                       if (result != null && result.getQuery() != null) {// 搜索poi的结果
                           Log.i(TAG, "onPoiSearched: okok0");
                           // Results of a replaced query are dropped, so only the latest edit's
                           // search updates the list.
                           if (result.getQuery().equals(query)) { // 是否是同一条
                               Log.i(TAG, "onPoiSearched: okok2");
                               list1 = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                               // An empty result leaves the list showing what it showed before.
                               if (list1 != null && list1.size() > 0) {
                                   Log.i(TAG, "onPoiSearched: okok3");
                                   // Created once and set on the same ListView the nearby adapter
                                   // uses.
                                   if (madapter1==null){
                                       Log.i(TAG, "onPoiSearched: oklio");
                                       madapter1=new CustomLocationAdapter(AttendanceViewMap.this, list1,maptype,cidyname);
                                       lv_listsearch.setAdapter(madapter1);
                                   }
                                   madapter1.setData(list1);
                                   madapter1.notifyDataSetChanged();



                               }

                           }
                       }
                   } else {
                       Log.e("error", "失败");
                   }
               }

               @Override
               public void onPoiItemSearched(PoiItem poiItem, int i) {

               }
           });
           poiSearch.searchPOIAsyn();

   }


   @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode,resultCode,data);
       // Only request code 1 with data is handled; the point comes in the extras "one" (latitude)
       // and "two" (longitude), each 0 when absent.
       if (requestCode==1&&data!=null){
           Double  lat= data.getDoubleExtra("one",0);
           Double lon=data.getDoubleExtra("two",0);
           LatLonPoint latLonPoint=new LatLonPoint(lat,lon);
           final LatLng mLatLng = new LatLng(lat,lon);
           // As for a picked row, the camera move must not rebuild the list over the search result.
           isChoose=2;
           mAMap.moveCamera(CameraUpdateFactory.changeLatLng(mLatLng));
           // Type 2 makes the POI callback move MapSearchActivity.searchpoi to the front and
           // select it.
           queryPoi(latLonPoint,"",2);
           Log.i(TAG, "onActivityResult: resultok"+lat+"xxx"+lon);



       }
   }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }


    /**
     * Looks up the city name within that same city, using a new geocoder on each call; the answer
     * arrives in onGeocodeSearched.
     */
    public void GeocodeSearch(String city) {
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，

        GeocodeQuery query = new GeocodeQuery(city, city);
        // 异步查询
        geocodeSearch.getFromLocationNameAsyn(query);

    }
}
