/*
 * A java.util.Timer fires every second on its own thread, and each run only posts tick() to the
 * main looper, so reading preferences, building the Intent and stopping the service all happen on
 * the main thread. mTimer lives in the companion object and is shared by every instance, which is
 * why onCreate cancels any earlier timer before starting a new one.
 */
package com.obteren.network.services.timer

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

/**
 * Counts the time since the on-duty start stored under "data" (HH:mm:ss, today) plus the whole
 * "hours" stored beside it, and broadcasts it every second as "time". Once the configured
 * auto-checkout hours are reached it broadcasts "timerfinished" and stops.
 */
class TimerService : Service() {

    private val handler = Handler(Looper.getMainLooper())

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        mTimer?.cancel()
        mTimer = Timer()
        mTimer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                handler.post { tick() }
            }
        }, 0, 1000)
    }

    override fun onDestroy() {
        mTimer?.cancel()
        super.onDestroy()
    }

    private fun tick() {
        val elapsed = elapsedMillis()
        // A missing or non-numeric setting falls back to 8, that is a limit of 28,800,000 ms.
        val limitHours = SharedPrefsUtils.getString(Constants.KEY_CONFIG_AUTO_CHECKOUT_TIME, "8", this)!!.toLongOrNull() ?: 8
        val intent = Intent(str_receiver)
        intent.putExtra("time", formatElapsed(elapsed))
        // Example: start 09:00:00, now 15:30:00 and stored hours 2 give 8 h 30 min, past the
        // 8-hour limit, so this is the last broadcast.
        if (elapsed >= limitHours * HOUR) {
            intent.putExtra("timerfinished", true)
            mTimer?.cancel()
            stopSelf()
        }
        // Sent after stopSelf, so the finishing broadcast still carries the final time.
        sendBroadcast(intent)
    }

    private fun elapsedMillis(): Long {
        val start = Calendar.getInstance()
        val now = start.clone() as Calendar
        try {
            val time = Calendar.getInstance()
            time.time = SimpleDateFormat(Constants.DATE_FORMAT_HHmmss).parse(SharedPrefsUtils.getString("data", "", this))
            start.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY))
            start.set(Calendar.MINUTE, time.get(Calendar.MINUTE))
            start.set(Calendar.SECOND, time.get(Calendar.SECOND))
            start.set(Calendar.MILLISECOND, 0)
        } catch (e: Exception) {
            // If "data" is missing or unparsable, start keeps the current time, so elapsed is 0
            // and only the stored hours count.
            e.printStackTrace()
        }
        // Example: start 22:00:00 and now 01:00:00 give minus 21 h here, which the next step turns
        // into 3 h.
        var elapsed = now.timeInMillis - start.timeInMillis
        // A start later in the day than now was yesterday's.
        if (elapsed < 0) elapsed += 24 * HOUR
        val hours = SharedPrefsUtils.getString("hours", "0", this)!!.toLongOrNull() ?: 0
        return elapsed + hours * HOUR
    }

    private fun formatElapsed(millis: Long): String {
        val seconds = millis / 1000
        // Hours are not wrapped at 24: 9,000,000 ms is 9000 s and prints 02:30:00, while 100 h
        // prints 100:00:00.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    companion object {
        const val str_receiver = "com.obteren.network.services.timer.receiver"
        private const val HOUR = 60 * 60 * 1000L
        var mTimer: Timer? = null
    }
}
