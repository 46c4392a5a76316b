package com.obteren.network

import android.os.Looper
import android.provider.Settings
import com.obteren.server.ApiServer
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Base of the app's tests: a fresh server replacement on 127.0.0.1 for each test, the app pointed
 * at it, and a way to wait for answers that arrive on the main looper.
 */
abstract class AppTest {
    lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer.start(0)
        System.setProperty("obteren.api.url", server.baseUrl())
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.nanoTime() + 10_000_000_000L
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("condition not met in time")
    }

    companion object {
        const val DEVICE_ID = "a1b2c3d4e5f60718"
    }
}
