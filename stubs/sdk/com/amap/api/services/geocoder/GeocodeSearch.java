// Stand-in for the AMap search SDK (com.amap.api.services), which no registry serves; AMap's
// geocoder is a web service. Answers are worked out on a background thread from the query and
// given to the listener on the main thread with code 1000 (success): a point's address is
// AddressText's (Android's Geocoder, else the point written out); a name's places are those
// Android's Geocoder finds for "city name" (none where it finds none).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AddressText;
import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static final int SUCCESS = 1000;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RegeocodeResult result = new RegeocodeResult(
                        new RegeocodeAddress(AddressText.of(context, query.point)));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(result, SUCCESS);
                        }
                    }
                });
            }
        }).start();
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<GeocodeAddress> places = new ArrayList<>();
                String name = query.city == null || query.city.equals(query.locationName)
                        ? query.locationName : query.city + query.locationName;
                if (Geocoder.isPresent() && name != null && !name.isEmpty()) {
                    try {
                        List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocationName(name, 10);
                        if (found != null) {
                            for (Address a : found) {
                                String line = a.getAddressLine(0);
                                places.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(), a.getLongitude()),
                                        line != null ? line : name));
                            }
                        }
                    } catch (IOException | IllegalArgumentException e) {
                        // nothing found for the name
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGeocodeSearched(new GeocodeResult(places), SUCCESS);
                        }
                    }
                });
            }
        }).start();
    }
}
