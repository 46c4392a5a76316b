/*
 * Tests ODCompletedActivity opened from a pushed "K2". It summarises a finished duty day from
 * server data, and back leads to MenuActivity with or without a verified user. For a device the
 * server does not know, it leads to SplashActivity unless the screen was already closed.
 */
package com.obteren.network.push

import android.os.Looper
import android.widget.TextView
import com.obteren.network.R
import com.obteren.network.data.model.response.UserDetailsData
import com.obteren.network.data.model.response.VerifyDeviceResponse
import com.obteren.network.ui.menu.MenuActivity
import com.obteren.network.ui.odcompleted.ODCompletedActivity
import com.obteren.network.ui.splash.SplashActivity
import com.obteren.network.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ODCompletedActivityTest : PushTest() {

    @Test
    fun completedDayIsSummarisedAndBackGoesToMenu() {
        register(101)
        val (day, program) = startDayAndProgram(101)
        post("Program/ODProgramDetails", """{"Type":"ProgramEnd","EMP_ID":101,"On_duty_master_ID":$day,"ON_DUTY_PROGRAM_ID":$program,"End_Program_Time":"$today 11:15:30"}""")
        post("Program/ODDetails", """{"Type":"ODEndTime","EMP_ID":101,"On_duty_master_ID":$day,"OD_End_Time":"$today 17:30:00"}""")
        val summary = Robolectric.buildActivity(ODCompletedActivity::class.java, pushed("K2")).setup().get()
        // The day runs from 09:00 to 17:30, so its duration is 08:30:00.
        waitUntil { summary.txtOdDuration.text.toString() == "08:30:00" }
        assertEquals("09:00" to "17:30", summary.txtOdStartTime.text.toString() to summary.txtOdEndTime.text.toString())
        val rows = summary.rvOdDetails
        // Measure and layout make the RecyclerView create its view holders; before that,
        // findViewHolderForAdapterPosition finds none.
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 2000)
        assertEquals(1, rows.adapter!!.itemCount)
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        // The program runs from 10:00:00 to 11:15:30, so its row shows 01:15:30 and times cut to
        // HH:mm.
        assertEquals(listOf("Program 1", "01:15:30", "10:00", "11:15"),
            listOf(R.id.txt_title, R.id.txt_duration, R.id.txt_program_start_time, R.id.txt_program_end_time).map { row.findViewById<TextView>(it).text.toString() })

        summary.onBackPressed()
        val menu = shadowOf(app).nextStartedActivity
        assertEquals(MenuActivity::class.java.name, menu.component!!.className)
        // Back hands the menu the verify response and the user, as Splash does.
        assertEquals("101", menu.getParcelableExtra<VerifyDeviceResponse>(Constants.KEY_VERIFYDEVICE_RESPONSE)!!.emp_ID)
        assertEquals(101, menu.getParcelableExtra<UserDetailsData>(Constants.KEY_USERDATA)!!.EMP_ID)
    }

    @Test
    fun backBeforeVerificationGoesToMenuWithoutAUser() {
        // With the server stopped, the verify call fails; once the error dialog is up, back opens
        // the menu without a user.
        server.stop()
        val summary = Robolectric.buildActivity(ODCompletedActivity::class.java, pushed("K2")).setup().get()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        summary.onBackPressed()
        val menu = shadowOf(app).nextStartedActivity
        assertEquals(MenuActivity::class.java.name, menu.component!!.className)
        assertNull(menu.getParcelableExtra<UserDetailsData>(Constants.KEY_USERDATA))
    }

    @Test
    fun unknownDeviceGoesToSplashUnlessClosedFirst() {
        val intent = pushed("K2")
        Robolectric.buildActivity(ODCompletedActivity::class.java, intent).create().destroy() // closed before the answer
        Robolectric.buildActivity(ODCompletedActivity::class.java, intent).setup()
        // The first screen was destroyed before its answer. Only this second one is expected to
        // start Splash, still carrying the notification extras.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val splash = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        assertEquals(true to "K2", splash.getBooleanExtra("notification", false) to splash.getStringExtra("type"))
        // Lets any late answer meant for the destroyed screen arrive; it must start nothing more.
        repeat(20) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
