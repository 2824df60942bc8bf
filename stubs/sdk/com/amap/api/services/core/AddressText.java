// Part of the stand-in for the AMap search SDK (com.amap.api.services), not an SDK class: the
// address text of a point. It is what Android's Geocoder gives for the point; where it gives
// nothing, the point itself written out (纬度/经度).
package com.amap.api.services.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public final class AddressText {

    private AddressText() {
    }

    public static String of(Context context, LatLonPoint point) {
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(point.getLatitude(), point.getLongitude(), 1);
                if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
                    return found.get(0).getAddressLine(0);
                }
            } catch (IOException | IllegalArgumentException e) {
                // no address from the platform: written out below
            }
        }
        return String.format(Locale.US, "%s%.6f %s%.6f",
                point.getLatitude() >= 0 ? "北纬" : "南纬", Math.abs(point.getLatitude()),
                point.getLongitude() >= 0 ? "东经" : "西经", Math.abs(point.getLongitude()));
    }
}
