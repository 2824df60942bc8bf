/*
 * Lets the user search for places by keyword around a latitude and longitude passed in the
 * starting intent, then pick one. Every text change starts a new asynchronous POI search bounded
 * to 3000 m around that point. Results replace the list only if they belong to the latest query,
 * so replies to earlier keystrokes are dropped. Tapping a result stores it in the static searchpoi
 * and returns its latitude as "one" and its longitude as "two" with RESULT_OK.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.adapter.CustomLocationAdapter;
import com.jaltavan.quanz.mvp.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 按关键字搜索给定经纬度附近3000米内的地点；选中后把地点放在searchpoi，
 * 经纬度以one(纬度)/two(经度)返回给选择位置页
 */
public class MapSearchActivity extends BaseActivity {

    private static final String TAG = "MapSearchActivity";
    /**
     * Static, so it keeps the last chosen item across activity instances until it is overwritten.
     */
    public static PoiItem searchpoi;

    private double latitude;
    private double longitude;
    private EditText et_search;
    private ListView lv_search;
    /**
     * The same list object the adapter reads; it is cleared and refilled in place.
     */
    private final List<PoiItem> list = new ArrayList<>();
    private CustomLocationAdapter madapter;
    /**
     * The most recent query. Search callbacks compare against it to ignore stale results.
     */
    private PoiSearch.Query query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both coordinates default to 0 when the extras are missing.
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        setContentView(R.layout.activity_map_search);
    }

    @Override
    public void initView() {
        et_search = (EditText) findViewById(R.id.map_search_input);
        lv_search = (ListView) findViewById(R.id.map_search_list);
        findViewById(R.id.map_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 类型0：没有固定行，行号就是搜索结果的序号；选中前不打勾
        madapter = new CustomLocationAdapter(this, list, 0, "");
        madapter.setChecked(-1);
        lv_search.setAdapter(madapter);
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchpoi = list.get(position);
                Intent intent = new Intent();
                intent.putExtra("one", searchpoi.getLatLonPoint().getLatitude());
                intent.putExtra("two", searchpoi.getLatLonPoint().getLongitude());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so input that is only whitespace counts as empty and clears the
                // results.
                search(s.toString().trim());
            }
        });
    }

    @Override
    public void requestData() {

    }

    /**
     * 关键字搜索，范围为给定点周围3000米，按距离排序；只显示最后一次搜索的结果
     */
    private void search(String key) {
        if (key.length() == 0) {
            // Setting query to null also makes any pending callback fail the equals check, so old
            // results cannot reappear after clearing.
            query = null;
            list.clear();
            madapter.notifyDataSetChanged();
            return;
        }
        query = new PoiSearch.Query(key, "", "");
        // Only the first page of up to 30 results is requested.
        query.setPageSize(30);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 3000, true));
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                // Accepts only code 1000 with a result whose query equals the current one.
                // Anything else, including a stale reply, is only logged.
                if (rCode == 1000 && result != null && result.getQuery() != null && result.getQuery().equals(query)) {
                    list.clear();
                    // A null POI list still clears the previous results.
                    if (result.getPois() != null) {
                        list.addAll(result.getPois());
                    }
                    madapter.notifyDataSetChanged();
                } else {
                    Log.e(TAG, "onPoiSearched: 搜索失败 rCode=" + rCode);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();
    }
}
