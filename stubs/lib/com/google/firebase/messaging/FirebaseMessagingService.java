/*
 * Stand-in for Firebase Cloud Messaging: the service that receives messages. Each intent
 * that starts it is one message: onStartCommand turns it into a RemoteMessage with
 * RemoteMessage.fromIntent (extras "tag", "title", "body", "message_type", the rest as data),
 * calls onMessageReceived, then stops itself with its startId. onCreate gives
 * FirebaseInstanceId its Context and, when the install's token is new, hands it to onNewToken.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessagingService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        if (instanceId.attach(this)) {
            onNewToken(instanceId.getToken());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                onMessageReceived(RemoteMessage.fromIntent(intent));
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
