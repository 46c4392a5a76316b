/*
 * Tests how FirebaseMsgService handles pushes by tag. In the foreground, "K2" opens
 * ODCompletedActivity, "K3" opens DialogActivity and "K1" opens nothing. Every push also posts a
 * notification that opens SplashActivity, or ODCompletedActivity for "K2". route cancels earlier
 * notifications so that notification 0 is the one this push posted. The token test reads
 * ApiServer's private store through reflection to compare what the server recorded with the token
 * kept in preferences.
 */
package com.obteren.network.push

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.iid.FirebaseInstanceId
import com.obteren.network.notification.FirebaseIDServic
import com.obteren.network.notification.FirebaseMsgService
import com.obteren.network.ui.dialog.DialogActivity
import com.obteren.network.ui.odcompleted.ODCompletedActivity
import com.obteren.network.ui.splash.SplashActivity
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import com.obteren.server.ApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirebaseMsgServiceTest : PushTest() {

    /** Pushes [tag]; returns the screen opened (if any) and the one the posted notification opens. */
    private fun route(tag: String): Pair<String?, String> {
        val manager = app.getSystemService(NotificationManager::class.java)
        manager.cancelAll()
        val opened = pushed(tag)
        // Any opened screen must carry the notification flag and the pushed tag.
        opened?.let { assertEquals(true to tag, it.getBooleanExtra("notification", false) to it.getStringExtra("type")) }
        val notification = shadowOf(manager).getNotification(0)
        assertEquals("ObteRen" to "Message $tag", shadowOf(notification).contentTitle to shadowOf(notification).contentText)
        // The intent the notification opens when tapped, read from its PendingIntent.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(true to tag, tap.getBooleanExtra("notification", false) to tap.getStringExtra("type"))
        return opened?.component?.className to tap.component!!.className
    }

    @Test
    fun messagesAreRoutedByTag() {
        assertEquals(ODCompletedActivity::class.java.name to ODCompletedActivity::class.java.name, route("K2"))
        assertEquals(DialogActivity::class.java.name to SplashActivity::class.java.name, route("K3"))
        assertEquals(null to SplashActivity::class.java.name, route("K1"))
        // the app's process in the background, or not running: only the notification
        val background = ActivityManager.RunningAppProcessInfo().apply {
            processName = app.packageName
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }
        for (processes in listOf(listOf(background), emptyList())) {
            shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(processes)
            assertEquals(null to ODCompletedActivity::class.java.name, route("K2"))
        }
    }

    @Test
    fun messagesWithoutANotificationOrABodyAreHandled() {
        val manager = app.getSystemService(NotificationManager::class.java)
        // A message with neither a tag nor a title starts nothing and posts no notification.
        Robolectric.buildService(FirebaseMsgService::class.java, Intent().putExtra("od", "done")).create().startCommand(0, 1)
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(0, shadowOf(manager).size())

        // Without a body, "K2" still opens its screen and posts a notification with the title.
        Robolectric.buildService(FirebaseMsgService::class.java, Intent().putExtra("tag", "K2").putExtra("title", "ObteRen")).create().startCommand(0, 1)
        assertEquals(ODCompletedActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("ObteRen", shadowOf(shadowOf(manager).getNotification(0)).contentTitle)
    }

    @Test
    fun newTokenIsStoredAndIsWhatVerifySends() {
        register(101)
        Robolectric.buildService(FirebaseMsgService::class.java).create()
        // Creating the service stores the FirebaseInstanceId token in preferences.
        val token = SharedPrefsUtils.getString(Constants.KEY_FIREBASE_TOKEN, "", app)!!
        assertEquals(FirebaseInstanceId.getInstance().token, token)
        SharedPrefsUtils.remove(Constants.KEY_FIREBASE_TOKEN, app)
        // After the stored token is removed, FirebaseIDServic writes the same token back.
        Robolectric.buildService(FirebaseIDServic::class.java).create().startCommand(0, 1)
        assertEquals(token, SharedPrefsUtils.getString(Constants.KEY_FIREBASE_TOKEN, "", app))

        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val store = ApiServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server)
        @Suppress("UNCHECKED_CAST")
        val sent = store.javaClass.getDeclaredField("firebaseTokens").apply { isAccessible = true }.get(store) as Map<Int, String>
        // The map is read live, so this loop sees the value once the server records the token
        // Splash's verify sent for 101.
        waitUntil { sent[101] != "" }
        assertEquals(token, sent[101])
    }
}
