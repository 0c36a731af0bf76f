// Stand-in for the Baidu location SDK client (SDK not available): reports the fix set by setNextLocation.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation nextLocation;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    /** The fix the next start reports; without one a start reports loc type 62 (no fix). */
    public static void setNextLocation(BDLocation location) {
        nextLocation = location;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                BDLocation location = nextLocation != null ? nextLocation
                        : new BDLocation(BDLocation.TypeCriteriaException, 4.9E-324, 4.9E-324, null, null, null);
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
                // a scan span of 1000 ms or more repeats the report until stop
                if (started && option != null && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
            }
        });
    }

    public void stop() {
        started = false;
    }
}
