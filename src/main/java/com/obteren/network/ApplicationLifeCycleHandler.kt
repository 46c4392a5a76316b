/*
 * Records whether the app's UI is in the foreground or background in two places: a flag held by
 * Constants and an int in shared preferences under "APP_STATUS". onTrimMemory with
 * TRIM_MEMORY_UI_HIDDEN sets the flag and stores APP_PAUSE_ID. The next onActivityResumed sees the
 * flag, clears it and stores APP_OPEN_ID. onActivityDestroyed stores APP_DESTROYED_ID only while
 * in the foreground. ObteRenApplication reads "APP_STATUS" to decide whether to show the lock
 * screen, so the order of these writes decides when the lock appears.
 */
package com.obteren.network

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log

import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils

@SuppressLint("LongLogTag")
class ApplicationLifeCycleHandler(val context: Context) : Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    val TAG = "ApplicationLifeCycleHandler"

    override fun onActivityCreated(activity: Activity?, bundle: Bundle?) {
        Log.d(TAG, "onActivityCreated")
    }

    override fun onActivityStarted(activity: Activity?) {

    }

    override fun onActivityResumed(activity: Activity?) {
        Log.d(TAG, "onActivityResumed")
        // Only the first resume after the UI was hidden writes the status; switching between
        // activities in the foreground leaves the stored value alone.
        if (Constants.isInBackground()) {
            Log.v(TAG, "app went to foreground")
            Constants.setInBackground(false)
            // The !! throws NullPointerException if the platform passes a null activity.
            setAppStatus(Constants.APP_OPEN_ID, activity!!.applicationContext)
        }
    }

    override fun onActivityPaused(activity: Activity?) {
        Log.d(TAG, "onActivityPaused")
    }

    override fun onActivityStopped(activity: Activity?) {
        Log.d(TAG, "onActivityStopped")
    }

    override fun onActivitySaveInstanceState(activity: Activity?, bundle: Bundle?) {
        Log.d(TAG, "onActivitySaveInstanceState")
    }

    override fun onActivityDestroyed(activity: Activity?) {
        Log.d(TAG, "onActivityDestroyed")
        Log.d(TAG, "App kills")
        // This resets the status kept by Constants, which is separate from the shared-preferences
        // value written by setAppStatus.
        Constants.setAppStatus(0)
        // An activity destroyed while the app is in the background keeps status 2, so the lock
        // still opens on return.
        if (!Constants.isInBackground())
            setAppStatus(Constants.APP_DESTROYED_ID, activity!!.applicationContext)
    }

    override fun onConfigurationChanged(configuration: Configuration?) {
        Log.d(TAG, "onConfigurationChanged")
    }

    override fun onLowMemory() {
        Log.d(TAG, "onLowMemory")
    }


    override fun onTrimMemory(level: Int) {
        Log.d(TAG, "onTrimMemory")
        // Other trim levels only log, so this level is the only background signal this class uses.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Log.d(TAG, "app went to background")
            Constants.setInBackground(true)
            // No activity is available in a component callback, so the context given to the
            // constructor is used for the write.
            setAppStatus(Constants.APP_PAUSE_ID, context)
        }
    }

    /**
     * Stores the status under "APP_STATUS": 1 on return to foreground, 2 when the UI is hidden, 3
     * on activity destroy in the foreground. The last write wins.
     */
    fun setAppStatus(id: Int, context: Context) {
        Log.d(TAG, "setAppStatus")
        Log.v(TAG, "App status Id  : " + id)
        SharedPrefsUtils.putInt("APP_STATUS", id, context)
    }

}
