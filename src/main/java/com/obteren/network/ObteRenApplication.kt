/*
 * Application class that sets up both lifecycle trackers and shows the lock screen when the app
 * returns to the foreground. init stores the instance so the static applicationContext() works
 * after construction. onCreate registers this class as a ForegroundActivity listener, then
 * registers ApplicationLifeCycleHandler. On foreground, LockScreenActivity starts only if the user
 * is verified, a lock method is enabled, a lock is needed and the stored "APP_STATUS" equals
 * APP_PAUSE_ID.
 */
package com.obteren.network

import android.app.Application
import android.content.Context

import com.obteren.network.services.connectivity.ConnectivityReceiver
import com.obteren.network.ui.lock.LockScreenActivity
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils

class ObteRenApplication : Application(), ForegroundActivity.AppStateListener{

    init {
        instance = this
    }

    companion object {
        fun applicationContext() : Context {
            // The !! throws if this is called before the Application object is constructed.
            return instance!!.applicationContext
        }
        var instance: ObteRenApplication? = null
    }

    override fun onCreate() {
        super.onCreate()
        applicationContext()
        // ForegroundActivity is registered before ApplicationLifeCycleHandler, so on resume the
        // listener reads "APP_STATUS" before the handler overwrites it with APP_OPEN_ID.
        ForegroundActivity.init(this).addListener(this)
        appStatusCycle()
    }

    fun appStatusCycle(){
        val activityLifeCycleHanler = ApplicationLifeCycleHandler(this)
        registerActivityLifecycleCallbacks(activityLifeCycleHanler)
        registerComponentCallbacks(activityLifeCycleHanler)
    }

    fun getContext(): Context  {
        return this
    }

    fun setConnectivityListener(listener: ConnectivityReceiver.ConnectivityReceiverListener) {
        // A single static listener is kept; each call replaces the previous one.
        ConnectivityReceiver.connectivityReceiverListener = listener
    }

    override fun onBecameForeground() {
        Constants.setApplicationExit(false)
        try {
            openSecurityActivity()
        }catch (ex : Exception){
            openSecurityActivity()
        }
    }

    fun openSecurityActivity(){
        if (SharedPrefsUtils.isVerifiedUser(applicationContext()) && isAppLockEnabled() && SharedPrefsUtils.isLockNeeded(this)){
            Constants.setApplicationExit(false)
            // The lock shows only while the last stored status is the pause id, which onTrimMemory
            // writes when the UI is hidden.
            if (SharedPrefsUtils.getInt("APP_STATUS", 5, applicationContext()) == Constants.APP_PAUSE_ID)
                startActivity(LockScreenActivity.getIntentOnResume(this))
        }
    }

    private fun isAppLockEnabled(): Boolean {
        val pinEnabled = SharedPrefsUtils.getBoolean("ispin", false,this)
        val faceEnabled = SharedPrefsUtils.getBoolean("isface", false,this)
        val fingerPrintEnabled = SharedPrefsUtils.getBoolean("isfinger", false,this)
        // Any one of the three flags is enough; a missing key counts as false.
        return pinEnabled || faceEnabled || fingerPrintEnabled
    }

    override fun onBecameBackground() {
        // The exit flag is set only for verified users, while onBecameForeground clears it for
        // everyone.
        if (SharedPrefsUtils.isVerifiedUser(applicationContext()))
        Constants.setApplicationExit(true)
    }

}
