/*
 * Robolectric tests for MenuActivity against server state that ServerTest prepares over HTTP. They
 * cover the menu reached from Splash, the menu fetching its user when none is passed, each tile's
 * target, and restoring a duty day into shared preferences before opening HomeActivity. resetFlags
 * clears the static MenuActivity duty flags and the splash flag, since statics outlive a single
 * test. next() pops one intent at a time from the application's started queue, so assertions
 * consume intents in the order they were started.
 */
package com.obteren.network.menu

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import com.obteren.network.R
import com.obteren.network.data.model.response.DeviceODDetails
import com.obteren.network.data.model.response.DeviceODStatus
import com.obteren.network.data.model.response.UserDetailPinStatus
import com.obteren.network.data.model.response.UserDetailsData
import com.obteren.network.data.model.response.VerifyDeviceResponse
import com.obteren.network.ui.home.HomeActivity
import com.obteren.network.ui.lock.LockScreenActivity
import com.obteren.network.ui.menu.MenuActivity
import com.obteren.network.ui.settings.SettingsActivity
import com.obteren.network.ui.splash.SplashActivity
import com.obteren.network.ui.webview.WebviewActivity
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalTime
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class MenuActivityTest : ServerTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun next(): Intent? = shadowOf(app).nextStartedActivity
    /**
     * The default "?" tells a missing key apart from a key stored as an empty string.
     */
    private fun pref(key: String) = SharedPrefsUtils.getString(key, "?", app)

    @Before
    fun resetFlags() {
        Constants.setSplashActivityIsOpen(false)
        // These flags are static; without the reset, a day started in one test would still count
        // as started in the next.
        MenuActivity.OD_STARTED = false; MenuActivity.PROGRAM_STARTED = false
        MenuActivity.PROGRAM_ENDED = false; MenuActivity.OD_ENDED = false
    }

    /** Launches the app; a registered device with a PIN gets the intent Splash builds for the menu. */
    private fun menuFromSplash(): MenuActivity {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        var intent: Intent? = null
        // Each round idles the main looper for three seconds and takes the next started intent.
        // The round succeeds once Splash has started something.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); intent = next(); intent != null }
        assertEquals(MenuActivity::class.java.name, intent!!.component!!.className)
        return Robolectric.buildActivity(MenuActivity::class.java, intent).setup().get()
    }

    @Test
    fun menuShowsTheUserAndOpensEveryTile() {
        register(101)
        val menu = menuFromSplash()
        // With a PIN registered, opening the menu first starts the lock screen, and that intent is
        // consumed here.
        assertEquals(LockScreenActivity::class.java.name, next()!!.component!!.className)
        assertEquals("Asha Menon", menu.txtName.text.toString())
        assertEquals("Emp id 101", menu.txtEmpId.text.toString())
        // The header shows the department and city joined by a comma.
        assertEquals("Sales, Chennai", menu.txtEmpLocation.text.toString())
        // Maps each tile to a text its web URL must contain.
        val pages = mapOf(R.id.ll_attendance to "Attendance", R.id.ll_apply_leave to "Leave", R.id.ll_approvals to "Approvals",
            R.id.ll_permission to "Permission", R.id.ll_compensatory_off to "CompensatoryOff", R.id.ll_travel to "Travel",
            R.id.ll_payslip to "Payslip", R.id.ll_approve_po to "STD_PO", R.id.ll_seperation to "ESeparation")
        for ((tile, page) in pages) {
            menu.findViewById<View>(tile).performClick()
            val web = next()!!
            assertEquals(WebviewActivity::class.java.name, web.component!!.className)
            val url = web.getStringExtra(Constants.KEY_WEBVIEW)!!
            // Every URL ends with the employee id "=101". Only the STD_PO page is exempt from the
            // https check. The URL is the assertion message.
            assertTrue(url, url.contains(page) && url.endsWith("=101") && (page == "STD_PO" || url.startsWith("https://")))
        }
        menu.findViewById<View>(R.id.ll_onduty).performClick()
        val home = next()!!
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        // The location extra carries only the department, unlike the header.
        assertEquals(listOf("Asha Menon", "101", "Sales"), listOf(Constants.KEY_NAME, Constants.KEY_USER_EMP_ID, Constants.KEY_LOCATION).map { home.getStringExtra(it) })
        menu.findViewById<View>(R.id.img_settings).performClick()
        assertEquals(SettingsActivity::class.java.name, next()!!.component!!.className)
    }

    @Test
    fun menuWithoutUserAsksTheServerAndWebPageFollowsTheLoad() {
        SharedPrefsUtils.putString(Constants.KEY_EMP_ID, "102", app)
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        // Only the employee id is stored and no intent extras are passed, so the menu loads the
        // user itself; this waits until the name appears.
        waitUntil { menu.txtName.text.toString() == "Ravi Kumar" }
        assertEquals("Emp id 102", menu.txtEmpId.text.toString())
        assertEquals("Service, Bengaluru", menu.txtEmpLocation.text.toString())
        // Unlike the path through Splash, no lock screen is started here.
        assertNull(next())

        // The payslip tile's page
        menu.findViewById<View>(R.id.ll_payslip).performClick()
        val intent = next()!!
        val page = Robolectric.buildActivity(WebviewActivity::class.java, intent).setup().get()
        val web = page.getWebview()!!
        assertEquals(intent.getStringExtra(Constants.KEY_WEBVIEW), shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        val bar = page.findViewById<ProgressBar>(R.id.progress_bar)
        // A non-zero starting value makes the reset to 0 on page start observable.
        bar.progress = 40
        shadowOf(web).webViewClient.onPageStarted(web, shadowOf(web).lastLoadedUrl, null)
        assertEquals(View.VISIBLE to 0, bar.visibility to bar.progress)
        // The chrome client copies the reported progress straight into the bar.
        shadowOf(web).webChromeClient!!.onProgressChanged(web, 60)
        assertEquals(60, bar.progress)
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun unfinishedDutyDayIsStoredAndReopensHome() {
        register(101)
        val now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")) // unfinished: within the auto-checkout hours
        // The day and the program both start at the current time.
        val (day, program) = startDayAndProgram(101, now, now)
        menuFromSplash()
        val home = next()!!
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertEquals("101", home.getStringExtra(Constants.KEY_USER_EMP_ID))
        // Only HomeActivity is started; no lock screen follows.
        assertNull(next())
        assertEquals(listOf(true, true, false, false), listOf(MenuActivity.OD_STARTED, MenuActivity.PROGRAM_STARTED, MenuActivity.PROGRAM_ENDED, MenuActivity.OD_ENDED))
        // Raw values from all are used, so a missing key reads as null. The false entries
        // therefore prove the end flags were actually written as false.
        assertEquals(listOf(true, true, false, false), listOf(Constants.KEY_OD_START, Constants.KEY_OD_START_PROGRAM, Constants.KEY_OD_END_PROGRAM, Constants.KEY_OD_END).map { SharedPrefsUtils.getSharedPrefs(app).all[it] })
        // Times are cut to HH:mm; for example "14:03:27" becomes "14:03". End times not yet
        // reached are stored empty.
        assertEquals(listOf(now.take(5), now.take(5), "", ""), listOf(Constants.KEY_OD_START_TIME, Constants.KEY_OD_START_PROGRAM_TIME, Constants.KEY_OD_END_PROGRAM_TIME, Constants.KEY_OD_END_TIME).map(::pref))
        assertEquals(day to program, SharedPrefsUtils.getInt(Constants.KEY_ON_DUTY_MASTER_ID, 0, app) to SharedPrefsUtils.getInt(Constants.KEY_ON_DUTY_PROGRAM_ID, 0, app))
        // The coordinates are the program-start location posted by startDayAndProgram, and "data"
        // holds the full start time.
        assertEquals(listOf("13.08", "80.27", now), listOf(Constants.KEY_START_LAT, Constants.KEY_START_LONG, "data").map(::pref))
    }

    /**
     * Passes a ready response and user the way Splash hands them over, so MenuActivity acts on the
     * given status and rows without asking the server.
     */
    private fun menuWith(status: DeviceODStatus, vararg details: DeviceODDetails) {
        val user = UserDetailsData(101, 1, "Asha Menon", null, "Sales", null, "Chennai", null, null)
        val response = VerifyDeviceResponse(true, "", 0, "101", 5, status, details.toList(), listOf(user), emptyList(), "123456", UserDetailPinStatus(true, false, false))
        Robolectric.buildActivity(MenuActivity::class.java, Intent(app, MenuActivity::class.java)
            .putExtra(Constants.KEY_VERIFYDEVICE_RESPONSE, response).putExtra(Constants.KEY_USERDATA, user)).setup()
    }

    @Test
    fun resumeStateTimesAreReformattedAndBadTimesStoredEmpty() {
        // newest program first; the day's start time is read from the last row
        menuWith(DeviceODStatus(true, true, true, false),
            DeviceODDetails(5, 8, "", "14:15:45", "2:30 PM", "", "1.5", "2.5"),
            DeviceODDetails(5, 7, "08:05:09", "09:00:00", "09:30:00", "", "1.0", "2.0"))
        assertEquals(HomeActivity::class.java.name, next()!!.component!!.className)
        // The day start "08:05:09" from the last row becomes "08:05", and the program start
        // "14:15:45" from the first row becomes "14:15". The end-program "2:30 PM" does not fit
        // HH:mm:ss, so it is stored as "".
        assertEquals(listOf("08:05", "14:15", "", ""), listOf(Constants.KEY_OD_START_TIME, Constants.KEY_OD_START_PROGRAM_TIME, Constants.KEY_OD_END_PROGRAM_TIME, Constants.KEY_OD_END_TIME).map(::pref))
        // The program id is taken from the first, newest row.
        assertEquals(8, SharedPrefsUtils.getInt(Constants.KEY_ON_DUTY_PROGRAM_ID, 0, app))

        // a finished day resumes nothing
        SharedPrefsUtils.clear(app)
        menuWith(DeviceODStatus(true, true, true, true), DeviceODDetails(5, 8, "08:05:09", "09:00:00", "09:30:00", "17:00:00", "", ""))
        // With all four status flags true, HomeActivity is not opened. The preferences stay
        // untouched: the start time reads "?" and the start flag reads its default.
        assertNull(next())
        assertEquals("?", pref(Constants.KEY_OD_START_TIME))
        assertFalse(SharedPrefsUtils.getBoolean(Constants.KEY_OD_START, false, app))
    }
}
