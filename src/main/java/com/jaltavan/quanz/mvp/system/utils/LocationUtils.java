/*
 * Gets a single high-accuracy fix from the AMap location client, keeps its coordinates in static
 * fields, and then looks up nearby points of interest to fill the shared LocationData. Callers get
 * the instance through getInstance, which runs init once, and then call startLoca. The result
 * arrives in MyAMapLocationListener, which may post the coordinates to the server and always
 * starts queryPoi. The POI search callback then overwrites MlocactionData and locationinfo. All
 * state is static, so every caller reads whatever the most recent fix and search left behind.
 */
package com.jaltavan.quanz.mvp.system.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.jaltavan.quanz.mvp.bean.user.LocationData;
import com.jaltavan.quanz.mvp.system.application.LiveApp;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.system.net.netRequest.AppRequest;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LocationUtils {

    private static final String TAG = "LocationUtils";
    public static AMapLocationClient mLocationClient;
    /**
     * Holds JSON in one of two forms: the raw AMapLocation right after a fix, then the filled
     * LocationData once the POI search finds a result.
     */
    public static String locationinfo;
    public static LocationData MlocactionData;
    /**
     * Created at class load, so it exists before init passes it to the client.
     */
    public static AMapLocationListener mLocationListener = new MyAMapLocationListener();
    public static AMapLocationClientOption mLocationOption;
    private static volatile LocationUtils instance;
    //经纬度表示
    public static LatLng latLng;
    /**
     * Static and replaced on every queryPoi call, so the result callback compares against it to
     * tell which query a result belongs to.
     */
    private static PoiSearch.Query query;
    //起始页码
    private static int currentPage = 0;
    private static PoiSearch poiSearch;
    private static List<PoiItem> list;

    public static Activity mActivity;
    public static PoiItem searchpoi;
    //当前位置经纬度
    public static float my_lat;
    public static float my_long;

    /**
     * Double-checked locking on the volatile instance means init runs only for the first caller;
     * startLoca assumes the client it creates already exists.
     */
    public static LocationUtils getInstance() {
        if (instance == null) {
            synchronized (LocationUtils.class) {
                if (instance == null) {
                    instance = new LocationUtils();
                    init();
                }
            }
        }
        return instance;
    }

    /**
     * MlocactionData is created here, so the POI callback that writes into it can only succeed
     * after init has run.
     */
    public static void init() {
        //初始化定位
        mLocationClient = new AMapLocationClient(LiveApp.getContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        //高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //只获取一次定位结果
        mLocationOption.setOnceLocation(true);

        mLocationOption.setNeedAddress(true);
        //不支持模拟位置
        mLocationOption.setMockEnable(false);
        //不使用定位缓存
        mLocationOption.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        MlocactionData = new LocationData();
    }

    //开启定位
    public void startLoca(int type)
    {
        // Stored statically because the listener callback has no other way to learn what the
        // request was for.
        LocationUtils.type = type;
        mLocationClient.startLocation();
    }

    private static int type;

    /**
     * Ignores null results and any fix whose error code is nonzero, so failed fixes leave every
     * static field unchanged.
     */
    public static class MyAMapLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    if (!Const.isHasPushCircle) {

                            // Only sent when Const.isHasPushCircle is false; longitude is passed
                            // before latitude, and the outcome is only logged.
                            AppRequest.initUserLocation(aMapLocation.getLongitude(), aMapLocation.getLatitude(), new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Log.i(TAG, "onResponse: 定位失败");
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    Log.i(TAG, "onResponse: 定位成功");
                                }
                            });
                    }
                    Log.i("TAG", "onLocationChanged: " + aMapLocation.getCity());
                    Gson gson = new Gson();
                    // This raw-fix JSON is overwritten later if the POI search finds a result.
                    locationinfo = gson.toJson(aMapLocation);
                    Log.i(TAG, "onLocationChanged: json=" + locationinfo);
                    // Narrowed to float, so these values carry less precision than latLng.
                    my_long= (float) aMapLocation.getLongitude();
                    my_lat= (float) aMapLocation.getLatitude();
                    latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    queryPoi(convertToLatLonPoint(latLng), "");
                    // The broadcast goes out right after the asynchronous POI search starts, so
                    // receivers may still read the raw-fix JSON in locationinfo.
                    if(type ==3 )
                    {
                        Intent i = new Intent();
                        i.setAction("action.locationok");
                        LiveApp.getContext().sendBroadcast(i);
                    }
                }
            }
        }
    }

    //将LatLng 转化为LatLonPoint
    public static LatLonPoint convertToLatLonPoint(LatLng latlng) {
        LatLonPoint latLonPoint = new LatLonPoint(latlng.latitude,
                latlng.longitude);
        return latLonPoint;
    }

    /**
     * latLng must already be set by a fix, because the log line reads it before latLonPoint is
     * checked for null.
     */
    public static void queryPoi(LatLonPoint latLonPoint, String uuid) {
        Log.i(TAG, "queryPoi: adrsee" + latLng.latitude + "   " + latLng.longitude);
        // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        final String keyword = "汽车维修|汽车服务|汽车销售|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";
        // Empty keyword plus a '|'-joined list of POI type names; results come back as page
        // currentPage, with up to 100 items per page.
        query = new PoiSearch.Query("", keyword, "");
        // 设置每页最多返回多少条poiitem
        query.setPageSize(100);
        // 设置查第一页
        query.setPageNum(currentPage);
        if (latLonPoint != null) {
            Log.i(TAG, "queryPoi: sslo");
            poiSearch = new PoiSearch(LiveApp.getContext(), query);
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latLng.latitude, latLng.longitude), 1000));
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int rCode) {
                    // 1000 is the success code checked here; any other code is only logged.
                    if (rCode == 1000) {
                        if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                            // Drops results from an earlier query that a later queryPoi call has
                            // replaced.
                            if (poiResult.getQuery().equals(query)) {// 是否是同一条
                                list = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                                if (list != null && list.size() > 0) {
                                    // Takes only the first POI and copies its snippet, codes,
                                    // title and coordinates into the shared LocationData.
                                    searchpoi = list.get(0);
                                    MlocactionData.setAddress(searchpoi.getSnippet());
                                    MlocactionData.setAdcode(searchpoi.getAdCode());
                                    MlocactionData.setAreaName(searchpoi.getTitle());
                                    MlocactionData.setCitycode(searchpoi.getCityCode());
                                    MlocactionData.setLat((float) searchpoi.getLatLonPoint().getLatitude());
                                    MlocactionData.setLon((float) searchpoi.getLatLonPoint().getLongitude());
                                    MlocactionData.setShowLocation(true);
                                    Gson gson = new Gson();
                                    locationinfo = gson.toJson(MlocactionData);
                                    Log.i(TAG, "onPoiSearched: locationinfo=" + locationinfo);
                                }
                            }
                        }
                    } else {
                        Log.e("error", "失败");// 如果搜索失败
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });
            // Set last before searchPOIAsyn, after the 1000 m bound on the line above, so this
            // 3000 m bound around latLonPoint is the one in place when the search starts.
            poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 3000, true));
            poiSearch.searchPOIAsyn();//开始搜索
        }
    }


}
