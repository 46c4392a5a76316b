/*
 * Detects foreground and background transitions of the app by debouncing activity pause and
 * resume, and notifies registered AppStateListeners. init creates one shared instance and
 * registers it for activity lifecycle callbacks. A pause posts a check CHECK_DELAY ms later that
 * marks the app background unless a resume cancels it first. A resume after a background mark
 * fires onBecameForeground. Splash, main, scanner and verified-user screens are skipped entirely.
 * Listeners are not called for LockScreenActivity or for packages that do not contain
 * "com.obteren.network".
 */
package com.obteren.network

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.util.Log

import com.obteren.network.ui.lock.LockScreenActivity
import com.obteren.network.ui.main.MainActivity
import com.obteren.network.ui.scanner.ScannerActivity
import com.obteren.network.ui.splash.SplashActivity
import com.obteren.network.ui.start.VerifiedUserActivity
import com.obteren.network.utils.Constants

import java.util.concurrent.CopyOnWriteArrayList

class ForegroundActivity : AppCompatActivity(),Application.ActivityLifecycleCallbacks {

    interface AppStateListener {
        fun onBecameForeground()
        fun onBecameBackground()
    }

    /**
     * Set on pause and cleared on resume; the delayed check reports background only while it is
     * still true.
     */
    private var paused: Boolean = false
    val CHECK_DELAY: Long = 500
    val TAG = ForegroundActivity::class.java.name

    /**
     * Starts true, so the first resume after launch notifies nobody.
     */
    private var foreground: Boolean = true
    private var check: Runnable? = null

    /**
     * A copy-on-write list lets a listener add or remove listeners while this class iterates,
     * without ConcurrentModificationException.
     */
    private val appStateListeners = CopyOnWriteArrayList<AppStateListener>()

    companion object {
        var instance: ForegroundActivity? = null

        // Repeated calls return the same instance and do not register it again.
        fun init(application: Application): ForegroundActivity {
            if (null == instance) {
                instance = ForegroundActivity()
                application.registerActivityLifecycleCallbacks(instance)
            }

            return instance as ForegroundActivity
        }

        // Returns the instance created by init; when none exists it throws IllegalStateException.
        fun get(context: Context): ForegroundActivity {
            if (null == instance) {
                if (context is Application)
                    init((context as Application?)!!)
                throw IllegalStateException("Foreground is not initialised and cannot obtain the Application object")
            } else
                return instance as ForegroundActivity

        }
    }

    fun isForeground() = foreground

    fun isBackground() = !foreground

    fun addListener(appStateListener: AppStateListener) {
        appStateListeners.add(appStateListener)
    }

    fun removeListener(appStateListener: AppStateListener) {
        appStateListeners.remove(appStateListener)
    }

    /**
     * Handler() binds to the looper of the constructing thread; init runs from
     * ObteRenApplication.onCreate, so checks run on the main thread.
     */
    private val handler = Handler()

    override fun onActivityResumed(activity: Activity?) {
        setAppStatus(Constants.APP_OPEN_ID)
        // Skipped screens return before touching paused or foreground, so a check posted by an
        // earlier pause of another activity is not cancelled here.
        if (isNonLoggedInScreens(activity!!))
            return
        paused = false
        val wasBackground = !foreground
        foreground = true
        // Cancelling the pending check keeps an activity switch (pause A, resume B within
        // CHECK_DELAY) from being reported as background.
        if (null != check) {
            check?.let { handler.removeCallbacks(it) }
        }
        if (wasBackground) {
            Log.i(TAG, "went foreground -> " + activity.packageName + ", " + activity.javaClass.simpleName)
            for (listener in appStateListeners) {
                try {
                    if (activity.packageName.contains("com.obteren.network", false)) {
                        val currentClassName = activity?.javaClass?.simpleName
                        // An empty branch: resuming LockScreenActivity calls no listener.
                        if (currentClassName.equals(LockScreenActivity::class.java.simpleName, true)) {

                        } else {
                            Log.i(TAG, "went foreground inner")
                            listener.onBecameForeground()
                        }
                    }

                } catch (exc: Exception) {
                    Log.e(TAG, "AppStateListener threw exception!", exc)
                }
            }
        } else {
            Log.i(TAG, "onResumed still foreground")
        }
    }

    override fun onActivityPaused(activity: Activity?) {
        setAppStatus(Constants.APP_PAUSE_ID)
        if (isNonLoggedInScreens(activity!!))
            return
        paused = true

        // Removing the previous check keeps at most one check pending.
        if (null != check) {
            check?.let {
                handler.removeCallbacks(it)
        }
        }

        // Report background only if no activity resumed within CHECK_DELAY
        check = Runnable {
            // Example: a pause at t=0 posts this for t=500; a tracked resume at t=200 removes it,
            // otherwise at t=500 foreground and paused are both true and foreground turns false.
            // The runnable captures the paused activity for its package and class checks.
            if (foreground && paused) {
                foreground = false
                Log.i(TAG, "went background -> " + activity?.packageName + ", " + activity?.javaClass?.simpleName)
                stopPeriodicTask()
                for (listener in appStateListeners) {
                    try {
                        if (activity?.packageName?.contains("com.obteren.network", false)!!) {
                            val currentClassName = activity?.javaClass?.simpleName
                            if (currentClassName.equals(LockScreenActivity::class.java.simpleName, true)) {

                            } else {
                                Log.i(TAG, "went background inner")
                                listener.onBecameBackground()
                            }
                        }
                    } catch (exc: Exception) {
                        Log.e(TAG, "AppStateListener threw exception!", exc)
                    }
                }
            } else {
                Log.i(TAG, "onPause still foreground")
            }
        }
        handler.postDelayed(check, CHECK_DELAY)
    }

    /**
     * These screens never change the foreground state or notify listeners.
     */
    private fun isNonLoggedInScreens(activity: Activity): Boolean {
        return activity is SplashActivity || activity is MainActivity
                || activity is ScannerActivity || activity is VerifiedUserActivity
    }

    override fun onActivityStopped(activity: Activity?) {}

    override fun onActivityCreated(activity: Activity?, bundle: Bundle?) {}

    override fun onActivityStarted(activity: Activity?) {}

    override fun onActivitySaveInstanceState(activity: Activity?, bundle: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity?) {
        setAppStatus(Constants.APP_DESTROYED_ID)
    }

    private fun setAppStatus(id: Int) {

    }

    private fun stopPeriodicTask() {

    }
}
