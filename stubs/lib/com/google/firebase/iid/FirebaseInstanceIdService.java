/*
 * Stand-in for Firebase instance ID: the service told when the install's token is
 * refreshed. Starting it (startService) counts as a refresh: onTokenRefresh() is called,
 * then the service stops itself. onCreate gives FirebaseInstanceId its Context.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.getInstance().attach(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            onTokenRefresh();
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
