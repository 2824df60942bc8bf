// Stand-in for the AMap search SDK (com.amap.api.services), which no registry serves; AMap's POI
// search is a web service, and this stand-in knows no places. Its answer is worked out from the
// query: one place per search term (the keyword's "|"-separated words, else the category's), named
// by the term, the first at the bound's centre and the others spread out to the bound's radius,
// nearest first, each with AddressText's address; paged by the query's page size and number.
// Without a bound there is no position to answer with, so the answer is empty. It is given to the
// listener on the main thread with code 1000 (success).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AddressText;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static final int SUCCESS = 1000;
    private static final double METRES_PER_DEGREE = 111320.0;
    private static final double GOLDEN_ANGLE = Math.PI * (3 - Math.sqrt(5));

    private final Context context;
    private final Query query;
    private final Handler main = new Handler(Looper.getMainLooper());
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword;
        final String category;
        final String city;
        int pageSize = 20;
        int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this(center, radiusInMeters, true);
        }

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final SearchBound searchBound = bound;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PoiResult result = new PoiResult(query, search(searchBound));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(result, SUCCESS);
                        }
                    }
                });
            }
        }).start();
    }

    private ArrayList<PoiItem> search(SearchBound searchBound) {
        ArrayList<PoiItem> page = new ArrayList<>();
        if (searchBound == null || searchBound.center == null) {
            return page;
        }
        List<String> terms = terms(query.keyword);
        if (terms.isEmpty()) {
            terms = terms(query.category);
        }
        int n = terms.size();
        int from = query.pageNum * query.pageSize;
        for (int i = from; i < n && i < from + query.pageSize; i++) {
            LatLonPoint point = offset(searchBound.center, (double) searchBound.radiusInMeters * i / n, i * GOLDEN_ANGLE);
            page.add(new PoiItem(terms.get(i), AddressText.of(context, point), point));
        }
        return page;
    }

    private static List<String> terms(String text) {
        List<String> terms = new ArrayList<>();
        if (text != null) {
            for (String term : text.split("\\|")) {
                if (!term.trim().isEmpty()) {
                    terms.add(term.trim());
                }
            }
        }
        return terms;
    }

    /** The point metres away from center in direction bearing (radians, clockwise from north). */
    private static LatLonPoint offset(LatLonPoint center, double metres, double bearing) {
        double lat = center.getLatitude() + metres * Math.cos(bearing) / METRES_PER_DEGREE;
        double lon = center.getLongitude()
                + metres * Math.sin(bearing) / (METRES_PER_DEGREE * Math.cos(Math.toRadians(center.getLatitude())));
        return new LatLonPoint(lat, lon);
    }
}
