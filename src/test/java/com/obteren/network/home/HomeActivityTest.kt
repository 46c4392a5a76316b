/*
 * Drives HomeActivity through a duty day under Robolectric and checks both the screen and what the
 * server records. Each test launches the screen through HomeTest.launch. It then acts through
 * clicks, simulated GPS fixes and broadcasts, and waits on MenuActivity's static flags before
 * reading the employee's latest day with recentDay. Those flags, SharedPrefsUtils entries and the
 * latest dialog or toast make up the shared state, so each assertion reads them right after the
 * action that should change them. The private helpers at the end start a program, confirm the
 * out-of-range dialog, rebuild the screen and look for the offline banner.
 */
package com.obteren.network.home

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.obteren.network.R
import com.obteren.network.services.timer.TimerService
import com.obteren.network.ui.history.HistoryActivity
import com.obteren.network.ui.home.HomeActivity
import com.obteren.network.ui.menu.MenuActivity
import com.obteren.network.ui.odcompleted.ODCompletedActivity
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/**
 * The PlaceGeocoder shadow makes every address lookup answer from PlaceGeocoder.places, keyed by
 * latitude, so place names depend only on which fix was simulated.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlaceGeocoder::class])
class HomeActivityTest : HomeTest() {

    /** Start OD, a program through the dialog, End Program, End OD, against the server. */
    @Test
    fun onDutyDay() {
        val home = launch().get()
        // The order is Start OD, Start Program, End Program, End OD; before a day starts, only
        // Start OD is enabled.
        assertEquals(listOf(true, false, false, false), home.buttons())
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        home.click(R.id.ll_start) // location off: the settings are offered, nothing is sent
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Enable Location", shadowOf(alert).title)
        // Confirming the dialog must open the system location settings, and the server must still
        // have no day for employee 101.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertTrue(recentDayMissing())
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        // Once GPS is back on, the same click starts the day; tap blocks until OD_STARTED is set
        // by the server's answer.
        home.tap(R.id.ll_start) { MenuActivity.OD_STARTED }
        val day = recentDay()
        assertEquals("12 Anna Salai, Teynampet, Chennai, Tamil Nadu 600018, India", day["OD_Start_Location_Address"].asString)
        // The name keeps the first three comma parts of the geocoded line, each with its own
        // leading space, joined by ", ": "12 Anna Salai" + ", " + " Teynampet" + ", " + " Chennai"
        // gives the doubled spaces.
        assertEquals("12 Anna Salai,  Teynampet,  Chennai", day["OD_Start_Location_Name"].asString)
        assertEquals(A_LAT.toString(), day["OD_Start_Location_Lat"].asString)
        assertEquals(day["OD_Start_Time"].asString, home.findViewById<TextView>(R.id.txt_start).text.toString())
        assertEquals(listOf(false, true, false, false), home.buttons())
        // Starting the day also starts TimerService, which drives the total-time display.
        assertEquals(TimerService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        home.click(R.id.ll_start_program)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val spinner = dialog.findViewById<Spinner>(R.id.spinner_purpose)!!
        val description = dialog.findViewById<EditText>(R.id.edt_description)!!
        val customer = dialog.findViewById<EditText>(R.id.edt_customer)!!
        // The Sales department labels the extra field "Customer"; startProgramChecks shows another
        // department gets "Program".
        assertEquals("Customer", dialog.findViewById<TextView>(R.id.txt_customer)!!.text.toString())
        assertEquals(listOf("Customer Visit", "Product Demo", "Payment Collection", "Others"),
            (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() })
        // Index 3 is "Others", the only purpose that reveals the description field and its
        // character count.
        spinner.setSelection(3)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, description.visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.txt_count)!!.visibility)
        dialog.findViewById<View>(R.id.txt_start)!!.performClick()
        assertEquals("Please enter a description.", ShadowToast.getTextOfLatestToast())
        description.setText("Stall set-up")
        // The count is the description's length: "Stall set-up" has 12 characters.
        assertEquals("12", dialog.findViewById<TextView>(R.id.txt_count)!!.text.toString())
        // The checks run in order: the description first, then the customer name, each blocking
        // the start with its own toast.
        dialog.findViewById<View>(R.id.txt_start)!!.performClick()
        assertEquals("Please enter the customer name.", ShadowToast.getTextOfLatestToast())
        customer.setText("Lotus Traders")
        dialog.findViewById<View>(R.id.txt_start)!!.performClick()
        waitUntil { MenuActivity.PROGRAM_STARTED }
        val program = recentDay()["ProgramDetails"].asJsonArray[0].asJsonObject
        // Purpose_id is the spinner index plus one, so "Others" at index 3 is sent as 4.
        assertEquals(4, program["Purpose_id"].asInt)
        assertEquals("Stall set-up", program["Purpose_Description"].asString)
        assertEquals("Lotus Traders", program["Customer"].asString)
        // The program's start latitude is stored locally; later fixes are measured against it to
        // decide whether the user left the radius.
        assertEquals(A_LAT.toString(), SharedPrefsUtils.getString(Constants.KEY_START_LAT, "", app))
        assertEquals(listOf(false, false, true, false), home.buttons())

        home.click(R.id.ll_end_program)
        waitUntil { MenuActivity.PROGRAM_ENDED }
        assertTrue(recentDay()["ProgramDetails"].asJsonArray[0].asJsonObject["End_Program_Time"].asString.isNotEmpty())
        // After End Program, both another program and End OD become possible.
        assertEquals(listOf(false, true, false, true), home.buttons())
        assertEquals("Start another program", home.findViewById<TextView>(R.id.txt_start_program).text.toString())

        // Drains the shadow's queue of stopped services, so the check after End OD sees only the
        // service that End OD stops.
        while (shadowOf(app).nextStoppedService != null) Unit
        home.click(R.id.ll_end)
        val now = SimpleDateFormat("HH:mm").format(Date())
        // The end time is shown at once as HH:mm, before the server answers.
        assertEquals(now, home.findViewById<TextView>(R.id.txt_end).text.toString())
        // ODCompletedActivity is started only after the server accepts the end, so waiting for it
        // also waits for the request.
        waitUntil { shadowOf(app).nextStartedActivity?.component?.className == ODCompletedActivity::class.java.name }
        assertEquals(now, recentDay()["OD_End_Time"].asString)
        assertEquals(now, home.successOdEnd)
        assertEquals(listOf(true, false, false, false), home.buttons())
        assertEquals(TimerService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // A timer tick broadcast after the day has ended must leave the total at 00:00:00.
        app.sendBroadcast(Intent(TimerService.str_receiver).putExtra("time", "01:02:03"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("00:00:00", home.findViewById<TextView>(R.id.txt_total_time).text.toString())

        home.click(R.id.txt_history)
        assertEquals(HistoryActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** Without the location permission Start OD asks for it, and once granted starts the OD. */
    @Test
    fun startOdAsksForPermission() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val home = launch(located = false).get()
        home.click(R.id.ll_start)
        val request = shadowOf(home).lastRequestedPermission
        // Only fine location is requested, even though both location permissions were denied.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Permission denied!", ShadowToast.getTextOfLatestToast())
        assertTrue(recentDayMissing())

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The same request code is answered again with a grant, and the day then starts from the
        // fix that arrives after launch.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitUntil { MenuActivity.OD_STARTED }
        assertEquals(A_LAT.toString(), recentDay()["OD_Start_Location_Lat"].asString)
    }

    /** The timer counts from the duty start; at the auto-checkout hours the OD ends, on the server at start + hours. */
    @Test
    fun timerShowsElapsedTimeAndChecksOut() {
        val home = launch().get()
        // the day and a program were started on the server (another phone) 8 hours less 6 seconds ago
        val started = (System.currentTimeMillis() - 8 * 3600_000L + 6000) / 1000 * 1000
        val start = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(started))
        val day = post("Program/ODDetails", """{"EMP_ID":"101","On_Start_Time":"$start","Type":"ODStartTime"}""")["On_duty_master_ID"]
        post("Program/ODProgramDetails", """{"Type":"ProgramStart","EMP_ID":101,"On_duty_master_ID":$day,"Purpose_ID":1,"Start_Program_Time":"$start"}""")
        // Start OD picks up the day already open on the server, so the timer counts from that
        // earlier start.
        home.tap(R.id.ll_start) { MenuActivity.OD_STARTED }
        // Robolectric does not run the started service, so it is built from the recorded intent
        // and created here to make its timer tick.
        val service = Robolectric.buildService(TimerService::class.java, shadowOf(app).nextStartedService).create().get()
        // Eight hours less six seconds shows as 07:59:54 and then ticks up within 07:59:5x until
        // the configured auto-checkout of 8 hours.
        waitUntil { home.findViewById<TextView>(R.id.txt_total_time).text.startsWith("07:59:5") }
        // The toast text is matched exactly as the service shows it.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Timier Finished" }
        assertEquals(ODCompletedActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(listOf(true, false, false, false), home.buttons())
        assertTrue(shadowOf(service).isStoppedBySelf)
        val end = SimpleDateFormat("HH:mm").format(Date(started + 8 * 3600_000L))
        val recent = recentDay()
        // The server records the checkout at start plus 8 hours, not at the wall-clock moment the
        // timer fired, and ends the open program at the same minute.
        assertEquals(listOf(end, "08:00:00", end), listOf(recent["OD_End_Time"].asString, recent["ODDuration"].asString,
            recent["ProgramDetails"].asJsonArray[0].asJsonObject["End_Program_Time"].asString))
        // the next Start OD starts a new day
        home.tap(R.id.ll_start) { SharedPrefsUtils.getInt(Constants.KEY_ON_DUTY_MASTER_ID, 0, app) != day.asInt }
        val next = recentDay()
        // The new day's OnDuty id is the ended day's id plus one, and its OD_End_Time is empty
        // while it runs.
        assertEquals(day.asInt + 1 to "", next["OnDuty"].asInt to next["OD_End_Time"].asString)
    }

    /** A fix out of the radius ends the running program with its time and place; again after a reconnect. */
    @Test
    fun outOfRangeEndsProgram() {
        val screen = launch()
        val home = screen.get()
        home.tap(R.id.ll_start) { MenuActivity.OD_STARTED }
        startProgram(home)
        // 0.004° of latitude is about 111 km × 0.004 ≈ 445 m, under the configured 500 m.
        fix(A_LAT + 0.004, A_LONG) // about 445 m, inside the 500 m radius
        assertEquals(false, SharedPrefsUtils.getBoolean(Constants.KEY_OUT_OF_RANGE, false, app))
        assertEquals(listOf(false, false, true, false), home.buttons())
        // FAR_LAT is 0.0082° north, about 910 m, so this fix is out of range and the program-ended
        // dialog is raised.
        fix(FAR_LAT, A_LONG)
        assertEquals(true, SharedPrefsUtils.getBoolean(Constants.KEY_OUT_OF_RANGE, false, app))
        val time = SharedPrefsUtils.getString(Constants.KEY_OUT_OF_RANGE_TIME, "", app)!!
        okProgramEnded(home)
        var program = recentDay()["ProgramDetails"].asJsonArray[0].asJsonObject
        // Characters 11 to 15 of the stored yyyy-MM-dd HH:mm:ss stamp are its HH:mm, which is the
        // end time the server received.
        assertEquals(time.substring(11, 16), program["End_Program_Time"].asString)
        assertEquals("4 Beach Road,  Marina,  Chennai", program["End_Program_Location_Name"].asString)
        assertEquals(FAR_LAT.toString(), program["End_Program_Location_Lat"].asString)
        assertEquals(listOf(false, true, false, true), home.buttons())

        // The new program's start point is the far place, so returning to A is also out of range.
        startProgram(home) // at the far place, in the same visit: it is ended out of range too
        fix(A_LAT, A_LONG)
        okProgramEnded(home)
        assertEquals("12 Anna Salai,  Teynampet,  Chennai", recentDay()["ProgramDetails"].asJsonArray[1].asJsonObject["End_Program_Location_Name"].asString)

        startProgram(home) // at A
        // Pausing and resuming first shows that the location and connectivity listeners keep
        // working after the screen regains focus.
        screen.pause().resume() // e.g. a system dialog over the screen
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val connectivity = shadowOf(manager)
        val online = manager.activeNetworkInfo
        // Clearing the active network and broadcasting the change makes the screen show its
        // offline banner.
        connectivity.setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.offlineShown())
        fix(FAR_LAT, A_LONG)
        // Cancelling the dialog while offline must not drop the pending end; the end has to come
        // back after the reconnect.
        ShadowAlertDialog.getLatestAlertDialog().cancel() // put aside while offline
        fix(FAR_LAT + 0.001, A_LONG) // no second dialog for the same program
        // A second out-of-range fix for the same program raises no new dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        connectivity.setActiveNetworkInfo(online)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Idling one second lets the reconnect handling run, which hides the banner and raises the
        // end dialog again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(home.offlineShown())
        okProgramEnded(home)
        program = recentDay()["ProgramDetails"].asJsonArray[2].asJsonObject
        // The end uses the last out-of-range fix, FAR_LAT + 0.001, not the first one.
        assertEquals((FAR_LAT + 0.001).toString(), program["End_Program_Location_Lat"].asString)
    }

    /** The dialog's checks in their order, and the label and request for a department other than sales. */
    @Test
    fun startProgramChecks() {
        val home = launch("Service").get()
        home.tap(R.id.ll_start) { MenuActivity.OD_STARTED }
        home.click(R.id.ll_start_program)
        val dialog = ShadowDialog.getLatestDialog()
        val start = dialog.findViewById<View>(R.id.txt_start)
        // For a department other than Sales the field is labelled "Program", and its toast says
        // "program name".
        assertEquals("Program", dialog.findViewById<TextView>(R.id.txt_customer).text.toString())
        // Clicking Start before a purpose is picked is refused with a toast.
        start.performClick() // before a purpose is picked
        assertEquals("Please select a purpose.", ShadowToast.getTextOfLatestToast())
        val spinner = dialog.findViewById<Spinner>(R.id.spinner_purpose)
        spinner.setSelection(3)
        shadowOf(Looper.getMainLooper()).idle()
        // Switching from "Others" to another purpose hides the description and count again.
        spinner.setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.edt_description).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.txt_count).visibility)
        start.performClick()
        assertEquals("Please enter the program name.", ShadowToast.getTextOfLatestToast())
        // A failed check leaves the dialog open; only a complete form dismisses it.
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.edt_customer).setText("Dealer meet")
        start.performClick()
        assertFalse(dialog.isShowing)
        waitUntil { MenuActivity.PROGRAM_STARTED }
        val program = recentDay()["ProgramDetails"].asJsonArray[0].asJsonObject
        assertEquals(2, program["Purpose_id"].asInt)
        // Without "Others", the purpose's own name is sent as the description.
        assertEquals("Product Demo", program["Purpose_Description"].asString)
        assertEquals("Dealer meet", program["Customer"].asString)
    }

    /** getDistance: no start point counts as in range; the configured radius, else 400 m; and the place name's parts. */
    @Test
    fun distanceAndPlaceRules() {
        val home = launch().get()
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_START_PROGRAM, true, app) // a program runs
        // With no start point stored, any distance counts as in range.
        fix(FAR_LAT, A_LONG) // no start point stored
        assertFalse(SharedPrefsUtils.getBoolean(Constants.KEY_OUT_OF_RANGE, false, app))
        SharedPrefsUtils.putString(Constants.KEY_START_LAT, A_LAT.toString(), app)
        SharedPrefsUtils.putString(Constants.KEY_START_LONG, A_LONG.toString(), app)
        fix(A_LAT + 0.004, A_LONG) // 445 m, radius 500
        assertFalse(SharedPrefsUtils.getBoolean(Constants.KEY_OUT_OF_RANGE, false, app))
        SharedPrefsUtils.remove(Constants.KEY_CONFIG_RADIUS, app)
        // 0.0041° is about 456 m; without a configured radius the 400 m default applies, so this
        // is out of range, while under the 500 m radius above it would not be.
        fix(A_LAT + 0.0041, A_LONG) // 456 m, no radius configured
        assertTrue(SharedPrefsUtils.getBoolean(Constants.KEY_OUT_OF_RANGE, false, app))
        assertEquals((A_LAT + 0.0041).toString(), SharedPrefsUtils.getString(Constants.KEY_OUT_OF_RANGE_LAT, "", app))

        PlaceGeocoder.places[1.0] = "Anna Nagar, Chennai"
        // This two-part line comes back whole, whereas the four-part line in onDutyDay was cut to
        // three parts with doubled spaces.
        assertEquals("Anna Nagar, Chennai", home.getlocationName(1.0, 2.0))
        // A latitude with no place in the table gives an empty name and an empty address.
        assertEquals("", home.getlocationName(2.0, 2.0))
        assertEquals("", home.getFullAddress(2.0, 2.0))
    }

    /** Re-entering the screen restores each state from the stored flags, and the out-of-range dialog. */
    @Test
    fun stateRestoredOnResume() {
        var screen = launch()
        screen.get().tap(R.id.ll_start) { MenuActivity.OD_STARTED }
        val odStart = screen.get().findViewById<TextView>(R.id.txt_start).text
        // Each re-entry destroys the activity and builds a new one, so the state can only come
        // from the stored flags and preferences.
        screen = reenter(screen)
        assertEquals(listOf(false, true, false, false), screen.get().buttons())
        assertEquals(odStart, screen.get().findViewById<TextView>(R.id.txt_start).text)
        // The restored day starts TimerService again.
        assertEquals(TimerService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        startProgram(screen.get())
        val programStart = screen.get().findViewById<TextView>(R.id.txt_start_time).text
        // The out-of-range dialog is left unanswered here and must show up again on the rebuilt
        // screen.
        fix(FAR_LAT, A_LONG) // the user leaves without answering the dialog
        screen = reenter(screen)
        assertEquals(listOf(false, false, true, false), screen.get().buttons())
        assertEquals(programStart, screen.get().findViewById<TextView>(R.id.txt_start_time).text)
        okProgramEnded(screen.get())
        assertEquals("4 Beach Road,  Marina,  Chennai", recentDay()["ProgramDetails"].asJsonArray[0].asJsonObject["End_Program_Location_Name"].asString)

        screen = reenter(screen)
        assertEquals(listOf(false, true, false, true), screen.get().buttons())
        assertEquals("Start another program", screen.get().findViewById<TextView>(R.id.txt_start_program).text.toString())
        // Either flag signals that the End OD request has been handled.
        screen.get().tap(R.id.ll_end) { MenuActivity.OD_ENDED || !MenuActivity.OD_STARTED }
        screen = reenter(screen)
        assertEquals(listOf(true, false, false, false), screen.get().buttons())
    }

    /**
     * launch also waits for the purposes and a location on the new screen before returning.
     */
    private fun reenter(old: ActivityController<HomeActivity>): ActivityController<HomeActivity> {
        old.pause().stop().destroy()
        return launch()
    }

    private fun startProgram(home: HomeActivity) {
        home.click(R.id.ll_start_program)
        // The main looper is idled so the dialog's pending work runs; no purpose is picked here,
        // and with the Sales defaults the program still starts.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edt_customer).setText("Lotus Traders")
        // The flags from an earlier program stay set, so PROGRAM_ENDED must also be cleared before
        // a new start counts as answered.
        home.run { dialog.findViewById<View>(R.id.txt_start).performClick(); waitUntil { MenuActivity.PROGRAM_STARTED && !MenuActivity.PROGRAM_ENDED } }
    }

    private fun okProgramEnded(home: HomeActivity) {
        // Expects the out-of-range dialog raised by the last far fix, or shown again after a
        // resume or reconnect.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.your_program_ended), shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button sends the end to the server, and the wait lasts until the answer
        // sets PROGRAM_ENDED.
        waitUntil { MenuActivity.PROGRAM_ENDED }
    }

    private fun HomeActivity.offlineShown(): Boolean {
        val texts = ArrayList<View>()
        // Matches views whose text contains the banner message; a match only counts if it is
        // actually shown, so a hidden banner returns false.
        window.decorView.findViewsWithText(texts, "You are offline now.", View.FIND_VIEWS_WITH_TEXT)
        return texts.any { it.isShown }
    }
}
