/*
 * Holds one place: address text, area codes and name, latitude and longitude, and a show flag.
 * Being Serializable, it can travel in an Intent or Bundle. It only stores and returns values.
 */
package com.jaltavan.quanz.mvp.bean.user;

import java.io.Serializable;

/**
 * 位置信息: 定位得到的最近地点, 以 JSON 作为 locationData 上传, 随动态/圈子返回
 */
public class LocationData implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable when fields are added. Changing it
     * makes older serialized copies fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String address;
    private String adcode;
    private String areaName;
    private String citycode;
    /**
     * lat and lon are floats. Near 116 degrees the float step is about 0.0000076 degrees, which is
     * under a metre.
     */
    private float lat;
    private float lon;
    /**
     * Defaults to false; its accessors are isShowLocation and setShowLocation.
     */
    private boolean isShowLocation;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLon() {
        return lon;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }

    public boolean isShowLocation() {
        return isShowLocation;
    }

    public void setShowLocation(boolean isShowLocation) {
        this.isShowLocation = isShowLocation;
    }
}
