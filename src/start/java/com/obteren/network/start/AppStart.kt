/*
 * launch starts ApiServer, stores its baseUrl in the obteren.api.url property and gives the device
 * an ANDROID_ID before building SplashActivity, then drives the main looper until the app starts a
 * next activity or 20 seconds pass. Only the first such activity is built; if none comes, the
 * texts printed are the splash screen's. The server is stopped in finally even when launch fails.
 */
package com.obteren.network.start

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obteren.network.ui.splash.SplashActivity
import com.obteren.server.ApiServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start: runs the server replacement on 127.0.0.1, points the app at it and launches the
 * launcher activity under Robolectric, then prints the screen the app reaches and its texts.
 * Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun launch() {
        val server = ApiServer.start(0)
        try {
            System.setProperty("obteren.api.url", server.baseUrl())
            val app = RuntimeEnvironment.getApplication()
            // Without the obteren.device.id property each run uses a fresh id built from the
            // current time.
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID,
                    System.getProperty("obteren.device.id", "device-" + System.currentTimeMillis()))
            println("Server replacement at " + server.baseUrl())
            var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            println("Launched " + activity.javaClass.simpleName)
            val end = System.nanoTime() + Duration.ofSeconds(20).toNanos()
            while (System.nanoTime() < end) {
                // idleFor runs whatever is due within each 100 ms step, including delayed posts,
                // and nextStartedActivity stays null until the app starts an activity.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                val next = shadowOf(app).nextStartedActivity ?: continue
                activity = Robolectric.buildActivity(Class.forName(next.component!!.className)
                        .asSubclass(Activity::class.java), next).setup().get()
                println("Reached " + activity.javaClass.simpleName)
                // The pause lets answers from other threads arrive before the new screen's looper
                // work is run and its texts are read.
                Thread.sleep(300)
                shadowOf(Looper.getMainLooper()).idle()
                break
            }
            println("Screen " + activity.javaClass.simpleName + " shows:")
            printTexts(activity.window.decorView)
        } finally {
            server.stop()
        }
    }

    private fun printTexts(view: View) {
        // Hidden views and their whole subtrees are skipped, so only what is on screen is printed.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
