package com.lormevio.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service Getui runs its connection in; the app adds nothing to it.
 */
public class GetuiPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
