package com.obteren.network.push

import android.content.Intent
import com.obteren.network.menu.ServerTest
import com.obteren.network.notification.FirebaseMsgService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** ServerTest plus a push message handed to the app's FirebaseMsgService through the Firebase stand-in. */
abstract class PushTest : ServerTest() {
    val app get() = RuntimeEnvironment.getApplication()

    fun push(tag: String) {
        Robolectric.buildService(FirebaseMsgService::class.java, Intent()
            .putExtra("tag", tag).putExtra("title", "ObteRen").putExtra("body", "Message $tag")).create().startCommand(0, 1)
    }

    /** The screen the message opened. */
    fun pushed(tag: String): Intent? {
        push(tag)
        return shadowOf(app).nextStartedActivity
    }
}
