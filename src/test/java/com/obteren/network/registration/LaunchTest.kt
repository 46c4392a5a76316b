/*
 * Tests SplashActivity's device check. The verify request must carry the device and app details.
 * An unknown device leads to MainActivity, a registered device without a PIN leads to
 * SetPinActivity, and one with a PIN leads to MenuActivity. A different app version brings up an
 * update dialog, and an unreachable server brings up a network dialog. launch waits for the
 * splash's loader field to become null, advances the main looper three seconds, and returns the
 * first started intent. The recorder gets the server's base URL, and the app is pointed at it
 * through the obteren.api.url property so request bodies can be read by path.
 */
package com.obteren.network.registration

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonParser
import com.obteren.network.AppTest
import com.obteren.network.data.model.response.UserDetailsData
import com.obteren.network.data.model.response.VerifyDeviceResponse
import com.obteren.network.ui.main.MainActivity
import com.obteren.network.ui.menu.MenuActivity
import com.obteren.network.ui.settings.setpin.SetPinActivity
import com.obteren.network.ui.splash.SplashActivity
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** The launcher's device check and where its answer leads. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Launches the splash, waits for the verify answer and the 3 s pause, returns the next screen. */
    private fun launch(): Pair<SplashActivity, Intent?> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The answer arrives off the main looper, so this polls before idling the three-second
        // pause.
        waitUntil { splash.loader == null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return splash to shadowOf(app).nextStartedActivity
    }

    @Test
    fun unknownDeviceIsCheckedWithItsDetailsAndOpensMain() {
        val recorder = Recorder(server.baseUrl())
        System.setProperty("obteren.api.url", recorder.url)
        // The finally block stops the recorder even if launch throws.
        val (_, next) = try { launch() } finally { recorder.stop() }

        val request = JsonParser.parseString(recorder.bodies["BarCode/VerifyDeviceID"]).asJsonObject
        assertEquals(DEVICE_ID, request["Emp_Device_ID"].asString)
        // The request date is today's date in yyyy-MM-dd.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), request["Date"].asString)
        assertEquals(FirebaseInstanceId.getInstance().token, request["Firebase_Token"].asString)
        assertEquals("Android", request["Device_Platform"].asString)
        assertEquals("1.0", request["App_version"].asString)
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertEquals("500", SharedPrefsUtils.getString(Constants.KEY_CONFIG_RADIUS, "", app))
        assertEquals("8", SharedPrefsUtils.getString(Constants.KEY_CONFIG_AUTO_CHECKOUT_TIME, "", app))
        // Configuration values are stored, but the device is not marked as a verified user.
        assertFalse(SharedPrefsUtils.isVerifiedUser(app))
    }

    @Test
    fun registeredDeviceOpensSetPinThenMenuOnceAPinIsSet() {
        registerDevice(server.baseUrl(), 101, DEVICE_ID)
        val (_, toSetPin) = launch()
        assertEquals(SetPinActivity::class.java.name, toSetPin!!.component!!.className)
        assertEquals("Asha Menon", toSetPin.getParcelableExtra<UserDetailsData>(Constants.KEY_USERDATA)!!.NAME)
        assertEquals("101", SharedPrefsUtils.getString(Constants.KEY_EMP_ID, "", app))
        // Without a PIN, no lock is needed yet.
        assertFalse(SharedPrefsUtils.isLockNeeded(app))

        // Once a PIN is set on the server, the next launch goes to the menu, stores that PIN
        // locally and turns the lock on.
        post("BarCode/InsertPin", """{"Emp_ID":"101","Auth_Pin":"246810"}""")
        val (_, toMenu) = launch()
        assertEquals(MenuActivity::class.java.name, toMenu!!.component!!.className)
        val verified = toMenu.getParcelableExtra<VerifyDeviceResponse>(Constants.KEY_VERIFYDEVICE_RESPONSE)!!
        assertEquals("246810", verified.authenticationPin)
        assertEquals(101, toMenu.getParcelableExtra<UserDetailsData>(Constants.KEY_USERDATA)!!.EMP_ID)
        assertEquals("246810", SharedPrefsUtils.getString(Constants.KEY_LOCK_PIN, "", app))
        assertTrue(SharedPrefsUtils.isLockNeeded(app))
    }

    @Test
    fun anotherServerVersionAsksForTheUpdate() {
        // Changing the installed versionName makes the launch show the update dialog instead of
        // starting a screen.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.1"
        val (splash, next) = launch()
        assertNull(next)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("New version available", shadowOf(dialog).title)

        // The positive button opens the app's store page with ACTION_VIEW and leaves the splash
        // open; only the negative button finishes it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.obteren.network&hl=en", store.dataString)
        assertFalse(splash.isFinishing)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun unreachableServerShowsTheNetworkDialog() {
        // Binding port 0 and closing it right away gives a local port with no listener, so the
        // verify call fails.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("obteren.api.url", "http://127.0.0.1:$closedPort/api/")
        val (_, next) = launch()
        assertNull(next)
        assertEquals("Unknown Host Exception...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }
}
