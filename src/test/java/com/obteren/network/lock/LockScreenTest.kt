/*
 * Robolectric tests for the lock screen. Sending the app to the background and bringing it back
 * must start LockScreenActivity for tracked screens. The lock screen must then unlock only with
 * the stored PIN or a positive fingerprint result. Each test drives activities through
 * ActivityController lifecycle calls and presses keypad buttons through the digits list. It reads
 * which screens were started from the application shadow's queue of started intents, so the order
 * in which that queue is drained matters.
 */
package com.obteren.network.lock

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.ImageView
import com.obteren.network.AppTest
import com.obteren.network.ForegroundActivity
import com.obteren.network.R
import com.obteren.network.settings.Device
import com.obteren.network.ui.lock.LockScreenActivity
import com.obteren.network.ui.main.MainActivity
import com.obteren.network.ui.menu.MenuActivity
import com.obteren.network.ui.scanner.ScannerActivity
import com.obteren.network.ui.settings.SettingsActivity
import com.obteren.network.ui.settings.touchid.TouchIdActivity
import com.obteren.network.ui.splash.SplashActivity
import com.obteren.network.ui.start.VerifiedUserActivity
import com.obteren.network.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import java.time.Duration

// The application is made lazily, after the rule below has dropped the tracker an earlier test's application registered.
@LazyApplication(LazyApplication.LazyLoad.ON)
@RunWith(RobolectricTestRunner::class)
class LockScreenTest : AppTest() {
    /**
     * Runs before every test and clears the static foreground, background and splash state.
     * Without it, an activity or flag left by an earlier test could decide whether this test's
     * return shows the lock.
     */
    @get:Rule
    val freshTracker = object : ExternalResource() {
        override fun before() {
            ForegroundActivity.instance = null
            Constants.setInBackground(false)
            Constants.setSplashActivityIsOpen(false)
        }
    }
    private val app get() = Device.app
    /**
     * Indexed by digit value, so digits[7] is btn_seven. The keys passed to press must be only the
     * characters '0' to '9'; for example '3' - '0' is 3.
     */
    private val digits = listOf(R.id.btn_zero, R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four,
            R.id.btn_five, R.id.btn_six, R.id.btn_seven, R.id.btn_eight, R.id.btn_nine)

    private fun press(lock: Activity, keys: String) = keys.forEach { lock.findViewById<android.view.View>(digits[it - '0']).performClick() }
    private fun pinOf(lock: Activity) = lock.findViewById<EditText>(R.id.pin_view).text.toString()
    /**
     * Empties the whole started-activity queue and returns the class names in start order.
     * generateSequence stops at the first null, and an intent without a component gives a null
     * name.
     */
    private fun started() = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()

    /** The user leaves the app (the screen pauses and stops, the UI is hidden) and comes back to it. */
    private fun leaveAndReturn(screen: ActivityController<out Activity>, whileAway: () -> Unit = {}) {
        // Drains intents started earlier, so that after the return the queue holds only what the
        // return started.
        started()
        screen.pause().stop()
        // Runs main-looper work that falls due within one second while the screen is stopped,
        // before the UI-hidden signal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        // Runs between the UI-hidden signal and the restart, to model something happening while
        // the app is away.
        whileAway()
        screen.restart().resume()
    }

    @Test
    fun appBackFromTheBackgroundIsLockedUntilTheStoredPin() {
        val menu = Robolectric.buildActivity(MenuActivity::class.java, Device.signIn(this)).setup()
        leaveAndReturn(menu)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(LockScreenActivity::class.java.name, opened.component!!.className)
        val lock = Robolectric.buildActivity(LockScreenActivity::class.java, opened).setup().get()
        // Back on the lock screen must not close it.
        lock.onBackPressed()
        assertFalse(lock.isFinishing)
        // Five digits stay in the field; the sixth completes 123456, the PIN this test accepts
        // after Device.signIn, and the lock finishes.
        press(lock, "12345")
        assertEquals("12345", pinOf(lock))
        press(lock, "6")
        assertTrue(lock.isFinishing)

        // the system reclaims a screen below while the app is away: still locked on return
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        leaveAndReturn(settings) { menu.pause().stop().destroy() }
        // Uses contains because the return may start other screens besides the lock.
        assertTrue(started().contains(LockScreenActivity::class.java.name))
    }

    @Test
    fun wrongPinIsClearedAndTheClearKeyDeletesOneDigit() {
        Device.signIn(this)
        val lock = Robolectric.buildActivity(LockScreenActivity::class.java, LockScreenActivity.getIntentOnResume(app)).setup().get()
        val clear = lock.findViewById<ImageView>(R.id.img_clear)
        press(lock, "90")
        clear.performClick()
        assertEquals("9", pinOf(lock))
        // The second extra press on an empty field leaves it empty.
        clear.performClick()
        clear.performClick()
        assertEquals("", pinOf(lock))
        // Six digits that do not match the PIN show the error toast, empty the field and keep the
        // lock open.
        press(lock, "123465")
        assertEquals(app.getString(R.string.err_valid_pin), ShadowToast.getTextOfLatestToast())
        assertEquals("", pinOf(lock))
        assertFalse(lock.isFinishing)
    }

    @Test
    fun touchIdUnlocksOnlyWithASensorAndTheFingerFlag() {
        post("BarCode/InsertDevice",
                """{"Emp_ID":"101","EmpDeviceNumber":[{"Emp_Device_ID":"$DEVICE_ID"}],"Firebase_Token":""}""")
        // Sets the Finger flag active for employee 101 on the server before signing in.
        post("BarCode/InsertFaceandFinger", """{"Emp_id":"101","type":"Finger","Active":"1"}""")
        Device.signIn(this)
        val noSensor = Robolectric.buildActivity(LockScreenActivity::class.java).setup().get()
        // Built before Device.sensor(), so the fingerprint icon stays disabled.
        assertFalse(noSensor.findViewById<ImageView>(R.id.img_touch_id).isEnabled)

        Device.sensor()
        val lock = Robolectric.buildActivity(LockScreenActivity::class.java).setup().get()
        val icon = lock.findViewById<ImageView>(R.id.img_touch_id)
        assertTrue(icon.isEnabled)
        // An enabled icon is also fully opaque.
        assertEquals(1f, icon.alpha)
        icon.performClick()
        val touchId = shadowOf(app).nextStartedActivity
        assertEquals(TouchIdActivity::class.java.name, touchId.component!!.className)
        // The false result comes first because a finished activity cannot be reopened. It must
        // leave the lock open, and only the true result finishes it.
        shadowOf(lock).receiveResult(touchId, Activity.RESULT_OK, Intent().putExtra("fingerresult", false))
        assertFalse(lock.isFinishing)
        shadowOf(lock).receiveResult(touchId, Activity.RESULT_OK, Intent().putExtra("fingerresult", true))
        assertTrue(lock.isFinishing)
    }

    @Test
    fun screensLeftOutOfTrackingAreNotLocked() {
        Device.signIn(this)
        for (screen in listOf(SplashActivity::class.java, MainActivity::class.java, ScannerActivity::class.java,
                VerifiedUserActivity::class.java, LockScreenActivity::class.java)) {
            // Each screen gets its own leave-and-return. The screen's simple name is the assertion
            // message, so a failure names the screen. LockScreenActivity itself must not start
            // another lock.
            leaveAndReturn(Robolectric.buildActivity(screen).setup())
            assertFalse(screen.simpleName, started().contains(LockScreenActivity::class.java.name))
        }
    }
}
