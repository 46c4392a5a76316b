/*
 * Checks that DialogActivity, opened by a pushed "K3" message, closes the same way from its OK
 * button and from back. Either way it starts SplashActivity in a new task with the notification
 * and type extras, and it finishes itself.
 */
package com.obteren.network.push

import android.content.Intent
import com.obteren.network.R
import com.obteren.network.ui.dialog.DialogActivity
import com.obteren.network.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogActivityTest : PushTest() {

    @Test
    fun okAndBackOpenSplashInANewTask() {
        val intent = pushed("K3")!!
        val close = listOf<(DialogActivity) -> Unit>({ it.findViewById<android.view.View>(R.id.txt_ok).performClick() }, { it.onBackPressed() })
        for (action in close) {
            // Each action gets a fresh dialog, because the first one has already finished.
            val dialog = Robolectric.buildActivity(DialogActivity::class.java, intent).setup().get()
            action(dialog)
            val splash = shadowOf(app).nextStartedActivity
            assertEquals(SplashActivity::class.java.name, splash.component!!.className)
            assertTrue(splash.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
            assertEquals(true to "K3", splash.getBooleanExtra("notification", false) to splash.getStringExtra("type"))
            assertTrue(dialog.isFinishing)
        }
    }
}
