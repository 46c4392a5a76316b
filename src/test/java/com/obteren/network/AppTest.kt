package com.obteren.network

import android.os.Looper
import android.provider.Settings
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obteren.server.ApiServer
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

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

    /** POSTs [json] to [route] of the server replacement, preparing or reading its state. */
    fun post(route: String, json: String): JsonObject =
        JsonParser.parseString(postTo(server.baseUrl(), route, json)).asJsonObject

    companion object {
        const val DEVICE_ID = "a1b2c3d4e5f60718"

        /** POSTs [json] to [route] of the server at [base] and returns the answer's body. */
        fun postTo(base: String, route: String, json: String): String {
            val c = URL(base + route).openConnection() as HttpURLConnection
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(json.toByteArray()) }
            return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        }
    }
}
