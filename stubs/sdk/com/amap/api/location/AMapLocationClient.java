// Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves. The
// position is a device's, so this hands on to Android's LocationManager: startLocation reports the
// last fix it knows (under Robolectric, the one a test or the start set), then further fixes from
// the GPS and network providers, to the listener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationManager locationManager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        try {
            Location last = null;
            for (String provider : PROVIDERS) {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
            if (last != null) {
                report(last);
                if (option.onceLocation) {
                    return;
                }
            }
            boolean listening = false;
            for (String provider : PROVIDERS) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, option.interval, 0f, updates, Looper.getMainLooper());
                    listening = true;
                }
            }
            if (!listening) {
                fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            }
        } catch (SecurityException e) {
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(updates);
    }

    /**
     * AMap's onDestroy releases the client for good; this one only removes updates and drops the
     * listener, so a later startLocation still requests updates but delivers nothing.
     */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report(Location location) {
        // The position keeps the coordinates Android's provider gave, whereas the AMap SDK reports
        // GCJ-02 coordinates inside mainland China, so the same place can come out some distance
        // apart there.
        final AMapLocation result = new AMapLocation(location);
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    result.setAddressFields(text(a.getLocality()), text(a.getAddressLine(0)), text(a.getFeatureName()));
                }
            } catch (IOException | IllegalArgumentException e) {
                // no address for this position: the fields stay empty
            }
        }
        if (option.onceLocation) {
            stopLocation();
        }
        deliver(result);
    }

    private void fail(int errorCode) {
        deliver(new AMapLocation("amap", errorCode));
    }

    private void deliver(final AMapLocation location) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
