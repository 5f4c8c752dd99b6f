// Stand-in for AMap's LocationManagerProxy: no position can be had here, so each request reports a failed fix.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
    /** Error code for "no location could be had" (0 would mean a fix). */
    private static final int ERROR_NO_LOCATION = 1;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void setGpsEnable(boolean enable) {
    }

    /** Answers once on the main thread with a location that carries an error and no address. */
    public void requestLocationData(final String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onLocationChanged(new AMapLocation(provider,
                            new AMapLocException(ERROR_NO_LOCATION, "no location available"), null));
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        listeners.clear();
    }
}
