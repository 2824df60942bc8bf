// Stand-in for the AMap search SDK (com.amap.api.services), which no registry serves: one place
// in a POI search's answer.
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String snippet;
    private final LatLonPoint latLonPoint;

    public PoiItem(String title, String snippet, LatLonPoint latLonPoint) {
        this.title = title;
        this.snippet = snippet;
        this.latLonPoint = latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    /** The place's address. */
    public String getSnippet() {
        return snippet;
    }

    /** The area code; the stand-in knows no areas, so "". */
    public String getAdCode() {
        return "";
    }

    /** The city code; the stand-in knows no cities, so "". */
    public String getCityCode() {
        return "";
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
