/*
 * Tests the history screen against the server replacement: recordDays posts three ended duty days
 * to its OD routes, openHistory launches HistoryActivity and waits for its answer, and rows lays
 * out the RecyclerView to read each row's texts. Each test gets a fresh server from AppTest, so
 * only what the test itself records is listed. Detail screens are opened from a parcelled copy of
 * the started Intent.
 */
package com.obteren.network.history

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.os.Parcel
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.obteren.network.AppTest
import com.obteren.network.R
import com.obteren.network.ui.history.HistoryActivity
import com.obteren.network.ui.history.HistoryDetailsActivity
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class HistoryTest : AppTest() {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun storeEmployee() {
        // Before each test, the employee id matching the EMP_ID posted in day() is stored under
        // KEY_EMP_ID.
        SharedPrefsUtils.putString(Constants.KEY_EMP_ID, EMP, app)
    }

    /**
     * Turns the pairs into a JSON object through a map; a repeated key keeps its last value.
     */
    private fun post(route: String, vararg fields: Pair<String, String>): JsonObject = post(route, Gson().toJson(mapOf(*fields)))

    /** Records an ended duty day; each program is start, end, purpose id, place, lat, long, address. */
    private fun day(date: String, start: String, end: String, vararg programs: List<String>) {
        // ODStartTime answers with the new day's On_duty_master_ID inside Data; every program and
        // the day's end are posted against that id.
        val od = post("Program/ODDetails", "Type" to "ODStartTime", "EMP_ID" to EMP, "On_Start_Time" to "$date $start",
            "On_Start_Location_Name" to "Office $date", "On_Start_Location_Address" to "1 Office Rd $date")
            .getAsJsonObject("Data")["On_duty_master_ID"].asString
        for (p in programs) {
            // ProgramStart's id comes back at the top level of the answer, not under Data, and
            // ProgramEnd needs it to close that program.
            val id = post("Program/ODProgramDetails", "Type" to "ProgramStart", "EMP_ID" to EMP, "On_duty_master_ID" to od,
                "Start_Program_Time" to "$date ${p[0]}", "Purpose_ID" to p[2], "Start_Program_Location_Name" to p[3],
                "Start_Program_Location_Lat" to p[4], "Start_Program_Location_Long" to p[5],
                "Start_Program_Location_Address" to p[6], "Customer" to "Client ${p[3]}", "Purpose_Description" to "Visit ${p[3]}")["ON_DUTY_PROGRAM_ID"].asString
            post("Program/ODProgramDetails", "Type" to "ProgramEnd", "EMP_ID" to EMP, "On_duty_master_ID" to od,
                "ON_DUTY_PROGRAM_ID" to id, "End_Program_Time" to "$date ${p[1]}", "End_Program_Location_Name" to "End ${p[3]}")
        }
        // The day is closed last, after all its programs, with the end time given in the call.
        post("Program/ODDetails", "Type" to "ODEndTime", "EMP_ID" to EMP, "On_duty_master_ID" to od,
            "OD_End_Time" to "$date $end", "OD_End_Location_Name" to "Home $date")
    }

    /** Three days: newest lasts 40 s, the middle one 5 min 12 s with two programs, the oldest 2 h 30. */
    private fun recordDays() {
        // Days are recorded oldest first, yet the list shows 2024-03-03 on top.
        day("2024-03-01", "09:00:00", "11:30:00", listOf("10:00:00", "10:30:00", "3", "Bank", "12.97", "77.59", "9 Bank St"))
        // Depot is posted with an empty address; the details test expects its marker titled with
        // this day's office address instead.
        day("2024-03-02", "09:00:00", "09:05:12", listOf("09:01:00", "09:02:00", "2", "Mill", "19.07", "72.87", "5 Mill Ln"),
            listOf("09:03:00", "09:04:00", "4", "Depot", "19.1", "72.9", ""))
        day("2024-03-03", "09:00:00", "09:00:40", listOf("09:00:10", "09:00:30", "1", "Harbour", "13.0827", "80.2707", "1 Harbour Rd"))
    }

    private fun openHistory(): HistoryActivity {
        val activity = Robolectric.buildActivity(HistoryActivity::class.java, Intent(app, HistoryActivity::class.java)).setup().get()
        // Either outcome ends the wait: an adapter for rows, or the no-history text for an empty
        // answer.
        waitUntil { activity.rvHistory!!.adapter != null || activity.txtNoHistory!!.visibility == View.VISIBLE }
        return activity
    }

    private fun rows(activity: HistoryActivity): List<View> {
        val rv = activity.rvHistory!!
        shadowOf(Looper.getMainLooper()).idle()
        // Laying out 10000 px tall binds every row at once; in a short list area, off-screen
        // positions would have no view holder and the !! would throw.
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 10000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun historyListsDaysWithDateHeadersLabelsAndColours() {
        recordDays()
        val list = rows(openHistory())
        // One row per program, newest start first: within 2024-03-02, Depot at 09:03 comes before
        // Mill at 09:01.
        assertEquals(listOf("Harbour", "Depot", "Mill", "Bank"), list.map { it.text(R.id.txt_location) })
        // header only on the first row of each new date
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE), list.map { it.findViewById<View>(R.id.ll_date).visibility })
        // Row 1 is Depot, the first 2024-03-02 row, so it carries that date's header.
        assertEquals("2024-03-02", list[1].text(R.id.txt_date))
        // the day's duration, labelled by its leading parts
        assertEquals(listOf("00:00:40 seconds", "00:05:12 minutes", "00:05:12 minutes", "02:30:00 hours"),
            list.map { it.text(R.id.txt_total_hours) })
        // Seconds are dropped: Harbour's day runs 09:00:00 to 09:00:40 and its program 09:00:10 to
        // 09:00:30, and either reads 09:00 to 09:00.
        assertEquals("09:00 to 09:00", list[0].text(R.id.txt_time))
        assertEquals(Color.parseColor("#1E88E5"), list[0].findViewById<TextView>(R.id.txt_date).currentTextColor)
        assertEquals(Color.parseColor("#43A047"), list[2].findViewById<TextView>(R.id.txt_total_hours).currentTextColor)
    }

    private fun pick(dialog: android.app.Dialog, field: Int, y: Int, m: Int, d: Int) {
        // The time is read before the click so the picker's maxDate, set when the date dialog is
        // built, must fall between it and the moment after.
        val before = System.currentTimeMillis()
        dialog.findViewById<View>(field).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // no future date can be picked
        assertTrue(picker.datePicker.maxDate in before..System.currentTimeMillis())
        // Months are zero-based here: Calendar.MARCH is 2, and picking day 2 shows 2024-03-02 in
        // the field.
        picker.updateDate(y, m, d)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the date callback so the dialog's text field is updated before the caller
        // checks it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openFilter(activity: HistoryActivity): android.app.Dialog {
        activity.imgFilter!!.performClick()
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun filterSearchesBetweenTheDatesAndClearRestoresTheList() {
        recordDays()
        val activity = openHistory()
        var dialog = openFilter(activity)
        pick(dialog, R.id.txt_from_date, 2024, Calendar.MARCH, 2)
        // Both ends are inclusive: 03-02 to 03-03 yields the three programs of those days and
        // leaves out Bank from 03-01.
        pick(dialog, R.id.txt_to_date, 2024, Calendar.MARCH, 3)
        dialog.findViewById<View>(R.id.txt_search).performClick()
        // A valid search closes the dialog at once, before the answer arrives.
        assertFalse(dialog.isShowing)
        // The filtered answer comes asynchronously, so the row count is polled.
        waitUntil { rows(activity).size == 3 }
        assertEquals(listOf("Harbour", "Depot", "Mill"), rows(activity).map { it.text(R.id.txt_location) })

        // a range with no duty day: no history, filter disabled; clear brings the full list back
        dialog = openFilter(activity)
        pick(dialog, R.id.txt_from_date, 2024, Calendar.FEBRUARY, 1)
        pick(dialog, R.id.txt_to_date, 2024, Calendar.FEBRUARY, 2)
        dialog.findViewById<View>(R.id.txt_search).performClick()
        waitUntil { activity.txtNoHistory!!.visibility == View.VISIBLE }
        assertFalse(activity.imgFilter!!.isEnabled)
        // No waitUntil follows, so the full list must be back after the single looper idle inside
        // rows.
        activity.findViewById<View>(R.id.txt_clear).performClick()
        assertEquals(4, rows(activity).size)
        assertTrue(activity.imgFilter!!.isEnabled)
    }

    @Test
    fun filterDialogChecksTheDates() {
        recordDays()
        val activity = openHistory()
        val dialog = openFilter(activity)
        val from = dialog.findViewById<TextView>(R.id.txt_from_date)
        val to = dialog.findViewById<TextView>(R.id.txt_to_date)
        val search = dialog.findViewById<View>(R.id.txt_search)
        // Searching with both fields empty complains about the from date first.
        search.performClick()
        assertEquals(activity.getString(R.string.err_from_date), ShadowToast.getTextOfLatestToast())
        // A to date picked before any from date is rejected and the field stays empty.
        pick(dialog, R.id.txt_to_date, 2024, Calendar.MARCH, 3)
        assertEquals(activity.getString(R.string.err_empty_from_date), ShadowToast.getTextOfLatestToast())
        assertEquals("", to.text.toString())
        pick(dialog, R.id.txt_from_date, 2024, Calendar.MARCH, 2)
        search.performClick()
        assertEquals(activity.getString(R.string.err_empty_to_date), ShadowToast.getTextOfLatestToast())
        // 03-01 is earlier than the from date 03-02, so it is refused and cleared.
        pick(dialog, R.id.txt_to_date, 2024, Calendar.MARCH, 1)
        assertEquals(activity.getString(R.string.err_to_date), ShadowToast.getTextOfLatestToast())
        assertEquals("", to.text.toString())
        // A to date equal to the from date is accepted.
        pick(dialog, R.id.txt_to_date, 2024, Calendar.MARCH, 2)
        assertEquals("2024-03-02", to.text.toString())
        // a new from date clears to
        pick(dialog, R.id.txt_from_date, 2024, Calendar.FEBRUARY, 1)
        assertEquals("", to.text.toString())
        assertEquals("2024-02-01", from.text.toString())
        assertTrue(dialog.isShowing)
    }

    @Test
    fun noHistoryShowsTheMessageAndDisablesTheFilter() {
        // Nothing is recorded on this test's fresh server before the screen opens.
        val activity = openHistory()
        assertEquals(View.VISIBLE, activity.txtNoHistory!!.visibility)
        assertEquals(View.GONE, activity.rvHistory!!.visibility)
        assertFalse(activity.imgFilter!!.isEnabled)
    }

    private fun openDetails(row: View): Pair<HistoryDetailsActivity, GoogleMap> {
        row.findViewById<View>(R.id.card_history_details).performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(HistoryDetailsActivity::class.java.name, started.component!!.className)
        val parcel = Parcel.obtain()
        // Writing the Intent to a Parcel and reading it back makes the extras go through
        // HistoryData's Parcelable code, as they would across processes, instead of handing over
        // the same object.
        started.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val intent = Intent.CREATOR.createFromParcel(parcel)
        // Lets the unparcelled extras find the app's classes, such as HistoryData, when they are
        // read.
        intent.setExtrasClassLoader(javaClass.classLoader)
        val activity = Robolectric.buildActivity(HistoryDetailsActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        var map: GoogleMap? = null
        fragment.getMapAsync { map = it }
        // getMapAsync reports on the main looper, so map stays null until this idle.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to map!!
    }

    @Test
    fun tappingARowOpensItsDetailsWithTheMapMarker() {
        recordDays()
        val list = rows(openHistory())
        val (details, map) = openDetails(list[0])
        val shown = listOf(R.id.txt_title, R.id.txt_date, R.id.txt_onduty_start_time, R.id.txt_duty_start_location,
            R.id.txt_onduty_start_program_time, R.id.txt_program_desc, R.id.txt_user_name, R.id.txt_start_location,
            R.id.txt_program_end_time, R.id.txt_end_program_location, R.id.txt_duty_end_time, R.id.txt_end_duty_location,
            R.id.txt_total_hours).map { details.window.decorView.text(it) }
        // The details show the program's own 20 s (09:00:10 to 09:00:30), while the list row shows
        // the day's 40 s.
        assertEquals(listOf("Office 2024-03-03", "2024-03-03", "09:00", "Office 2024-03-03", "09:00", "Visit Harbour",
            "Client Harbour", "Harbour", "09:00", "End Harbour", "09:00", "Home 2024-03-03", "00:00:20 seconds"), shown)
        assertEquals(1, map.markers.size)
        // The marker sits at the program start's lat and long and is titled with its address; the
        // camera centres there at zoom 16.
        assertEquals(LatLng(13.0827, 80.2707), map.markers[0].position)
        assertEquals("1 Harbour Rd", map.markers[0].title)
        assertEquals(LatLng(13.0827, 80.2707), map.cameraTarget)
        assertEquals(16f, map.cameraZoom)

        // a program without an address is titled with the duty start address
        val (_, depot) = openDetails(list[1])
        // list[1] is Depot, from the middle day recorded with two programs.
        assertEquals("1 Office Rd 2024-03-02", depot.markers.single().title)
        assertEquals(LatLng(19.1, 72.9), depot.markers.single().position)
    }

    companion object {
        const val EMP = "101"
    }
}
