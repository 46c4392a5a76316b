/*
 * Stand-in for Firebase instance ID: the token that identifies this install. The token is
 * made once from a random UUID and kept for the whole process, so every getToken() call in
 * a run returns the same string. Once a Context is known (the Firebase services call
 * attach(this) in onCreate), the token is also kept in the app's SharedPreferences file
 * "firebase_instance_id" under "token": a token stored by an earlier run is reused, and a
 * token made before any Context was known is written there. attach tells whether the token
 * is new to this install (none or another one was stored), for the messaging service's
 * onNewToken.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS_NAME = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private Context context;
    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = readStoredToken();
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                storeToken();
            }
        }
        return token;
    }

    public synchronized boolean attach(Context context) {
        Context application = context.getApplicationContext();
        this.context = application != null ? application : context;
        String stored = readStoredToken();
        if (token != null) {
            storeToken();
        }
        return token == null ? stored == null : !token.equals(stored);
    }

    private String readStoredToken() {
        if (context == null) {
            return null;
        }
        return preferences().getString(KEY_TOKEN, null);
    }

    private void storeToken() {
        if (context != null) {
            preferences().edit().putString(KEY_TOKEN, token).apply();
        }
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
