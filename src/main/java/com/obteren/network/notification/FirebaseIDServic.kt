/*
 * Saves each refreshed Firebase instance-ID token to shared preferences under the Firebase token
 * key. FirebaseMsgService.onNewToken writes the same key, so whichever callback runs last decides
 * the stored token.
 */
package com.obteren.network.notification

import android.util.Log

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils

class FirebaseIDServic : FirebaseInstanceIdService() {
    val TAG: String = FirebaseIDServic::class.java.simpleName

    override fun onTokenRefresh() {
        //Getting registration token
        val refreshedToken = FirebaseInstanceId.getInstance().token.toString()
        //Displaying token on logcat
        Log.d(TAG, "Refreshed token: $refreshedToken")
        SharedPrefsUtils.putString(Constants.KEY_FIREBASE_TOKEN, refreshedToken, this)
    }
}
