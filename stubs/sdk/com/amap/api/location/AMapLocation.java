// Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves: one
// reported position. Error code 0 means a fix; then latitude/longitude are those of the Android
// Location it was made from, and the address fields are what Android's Geocoder gave for it
// ("" where it gave nothing).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** No position could be had: no location provider on the device. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 13;
    /** The app may not read the position (location permission missing). */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode;
    private String city = "";
    private String address = "";
    private String adCode = "";
    private String cityCode = "";
    private String description = "";

    AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDescription() {
        return description;
    }

    void setAddressFields(String city, String address, String description) {
        this.city = city;
        this.address = address;
        this.description = description;
    }
}
