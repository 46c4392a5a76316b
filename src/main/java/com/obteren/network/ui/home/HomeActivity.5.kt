package com.obteren.network.ui.home

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.ContextCompat
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.obteren.network.R
import com.obteren.network.base.BaseActivity
import com.obteren.network.services.connectivity.ConnectivityReceiver
import com.obteren.network.services.timer.TimerService
import com.obteren.network.ui.menu.MenuActivity
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import com.obteren.network.utils.TextUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Home screen. Its OD and program state is kept in three places that must stay in step: the
 * MenuActivity static flags, the SharedPrefs keys and the enabled state and alpha of the buttons.
 */
class HomeActivity : BaseActivity(), HomeContract.View, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, ConnectivityReceiver.ConnectivityReceiverListener {

    private val TAG: String = HomeActivity::class.java.simpleName

    private var simpleDateFormat: SimpleDateFormat? = null
    private var date_time: String = ""
    private lateinit var broadcastReceiver: BroadcastReceiver

    private var imgStart: ImageView? = null
    private var imgOdStart: ImageView? = null
    private var imgStartProgram: ImageView? = null
    private var imgEndProgram: ImageView? = null
    private var imgEnd: ImageView? = null
    private var imgOdEnd: ImageView? = null
    private var imgStartOdProgram: ImageView? = null
    private var imgEndOdProgram: ImageView? = null

    private var txtStartProgram: TextView? = null
    private var txtEndProgram: TextView? = null
    private var txtOdStart: TextView? = null
    private var txtOdEnd: TextView? = null
    private var txtStart: TextView? = null
    private var txtEnd: TextView? = null
    private var txtTotalTime: TextView? = null
    private var txtStartTime: TextView? = null
    private var txtEndTime: TextView? = null

    private var llStart: LinearLayout? = null
    private var llEnd: LinearLayout? = null
    private var llStartProgram: LinearLayout? = null
    private var llEndProgram: LinearLayout? = null

    private var rlImgStart: RelativeLayout? = null
    private var rlImgStartProgram: RelativeLayout? = null
    private var rlImgEndProgram: RelativeLayout? = null
    private var rlImgEnd: RelativeLayout? = null

    /**
     * Moves the day to "OD started". Only Start Program stays enabled after this. The timer
     * service is restarted from odStartTime, or from now.
     */
    @Throws(ParseException::class)
    fun startOdClick(odStartTime: String, isProgramStatus: Boolean) {
        MenuActivity.OD_STARTED = true
        MenuActivity.PROGRAM_STARTED = false
        MenuActivity.PROGRAM_ENDED = false
        MenuActivity.OD_ENDED = false
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_START, true, this@HomeActivity)
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_START_PROGRAM, false, this@HomeActivity)
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_END_PROGRAM, false, this@HomeActivity)
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_END, false, this@HomeActivity)
        // The "finish" flag is cleared as well, so a new OD start never carries it over.
        SharedPrefsUtils.putBoolean("finish", false, this@HomeActivity)
        // With no given time the label takes the current time. Otherwise it shows odStartTime.
        if (TextUtils.isEmpty(odStartTime)) {
            setTimetoTextview(txtStart, Constants.KEY_OD_START_TIME)
        } else {
            setStartOdTime(txtStart, Constants.KEY_OD_START_TIME, odStartTime)
        }
        txtStartTime?.text = "00:00"
        txtEndTime?.text = "00:00"
        txtEnd?.text = "00:00"
        imgStart?.alpha = 1.0f
        imgStartProgram?.alpha = 0.5f
        imgEndProgram?.alpha = 0.5f
        imgEnd?.alpha = 0.5f
        rlImgStart?.setBackgroundResource(R.drawable.circle_white_home)
        llStart?.isEnabled = false
        llStart?.alpha = 1.0f
        imgOdStart?.isEnabled = false
        imgOdStart?.alpha = 1.0f
        txtOdStart?.isEnabled = false
        txtOdStart?.alpha = 1.0f
        // Yellow marks the step that is already done. The next step, Start Program, is enabled and
        // set white. End Program and End OD stay at half alpha and disabled.
        llStart?.setBackgroundColor(ContextCompat.getColor(this@HomeActivity, R.color.txt_yellow))
        llStartProgram?.isEnabled = true
        llStartProgram?.alpha = 1.0f
        imgStartOdProgram?.isEnabled = true
        imgStartOdProgram?.alpha = 1.0f
        txtStartProgram?.isEnabled = true
        txtStartProgram?.alpha = 1.0f
        txtStartProgram?.setText(R.string.start_program)
        llStartProgram?.setBackgroundColor(ContextCompat.getColor(this@HomeActivity, R.color.white))
        llEndProgram?.isEnabled = false
        llEndProgram?.alpha = 0.5f
        imgEndOdProgram?.isEnabled = false
        imgEndOdProgram?.alpha = 0.5f
        txtEndProgram?.isEnabled = false
        txtEndProgram?.alpha = 0.5f
        llEndProgram?.setBackgroundColor(ContextCompat.getColor(this@HomeActivity, R.color.white))
        llEnd?.isEnabled = false
        llEnd?.alpha = 0.5f
        imgOdEnd?.isEnabled = false
        imgOdEnd?.alpha = 0.5f
        txtOdEnd?.isEnabled = false
        txtOdEnd?.alpha = 0.5f
        llEnd?.setBackgroundColor(ContextCompat.getColor(this@HomeActivity, R.color.white))
        // Registered before the service restarts below, so the first tick can reach this activity.
        registerReceiver(broadcastReceiver, IntentFilter(TimerService.str_receiver))
        // hours is always 0 here, so "hours" is reset to "0" on every OD start.
        val hours = Integer.valueOf("0")
        Calendar.getInstance().apply {
            simpleDateFormat = SimpleDateFormat(Constants.DATE_FORMAT_HHmmss)
            // The timer counts from the given start time when a program is running, otherwise from now
            if (isProgramStatus) {
                // An empty or malformed odStartTime throws here. The catch then falls back to the
                // current time.
                val format = SimpleDateFormat(Constants.DATE_FORMAT_yyyyMMddHHmmssaa)
                try {
                    val currentTimeDate = format.parse(odStartTime)
                    // Only the time of day is kept. For example, a parsed start on any date at
                    // 09:15:30 is stored as "09:15:30" when DATE_FORMAT_HHmmss gives that pattern.
                    date_time = simpleDateFormat?.format(currentTimeDate.time).toString()
                } catch (e: Exception) {
                    // time is the Calendar instance from apply, so this is the moment of the call.
                    date_time = simpleDateFormat!!.format(time)
                    e.printStackTrace()
                    Log.v(TAG, "CATCH : " + "OD_START_TIME : " + e.message)
                }
            } else {
                date_time = simpleDateFormat!!.format(time)
            }
        }
        // Written before the service is restarted, so the restarted service is started only after
        // "data" holds the new value.
        SharedPrefsUtils.putString("data", date_time, this@HomeActivity)
        SharedPrefsUtils.putString("hours", hours.toInt().toString(), this@HomeActivity)

        Intent(this@HomeActivity, TimerService::class.java).apply {
            // Stopping first makes the service start fresh even if it is already running.
            // stopService on a stopped service does nothing.
            stopService(this)
            startService(this)
        }
    }

    /**
     * Resets the day to idle. Only Start OD is enabled, all times read zero, the start coordinates
     * are cleared and the out-of-range flag is reset.
     */
    fun initiateButtonsVisibility() {
        MenuActivity.OD_STARTED = false
        MenuActivity.PROGRAM_STARTED = false
        MenuActivity.PROGRAM_ENDED = false
        MenuActivity.OD_ENDED = false
        SharedPrefsUtils.putString(Constants.KEY_START_LAT, "", this@HomeActivity)
        SharedPrefsUtils.putString(Constants.KEY_START_LONG, "", this@HomeActivity)
        SharedPrefsUtils.putBoolean(Constants.KEY_OUT_OF_RANGE, false, this@HomeActivity)
        txtTotalTime?.text = "00:00:00"
        txtStart?.text = "00:00"
        txtStartTime?.text = "00:00"
        txtEndTime?.text = "00:00"
        txtEnd?.text = "00:00"
        imgStart?.alpha = 0.5f
        imgStartProgram?.alpha = 0.5f
        imgEndProgram?.alpha = 0.5f
        imgEnd?.alpha = 0.5f
        rlImgStart?.setBackgroundResource(R.drawable.circle_light_blue_home)
        rlImgStartProgram?.setBackgroundResource(R.drawable.circle_light_blue_home)
        rlImgEndProgram?.setBackgroundResource(R.drawable.circle_light_blue_home)
        rlImgEnd?.setBackgroundResource(R.drawable.circle_light_blue_home)
        llStart?.isEnabled = true
        imgOdStart?.isEnabled = true
        txtOdStart?.isEnabled = true

        llStart?.alpha = 1.0f
        imgOdStart?.alpha = 1.0f
        txtOdStart?.alpha = 1.0f
        llStart?.setBackgroundColor(ContextCompat.getColor(this@HomeActivity, R.color.white))
        // The same indicator alphas are set again here. Both writes give 0.5, so their order does
        // not matter.
        imgStart?.alpha = 0.5f
        imgStartProgram?.alpha = 0.5f
        imgEndProgram?.alpha = 0.5f
        imgEnd?.alpha = 0.5f

        llStartProgram?.isEnabled = false
        llStartProgram?.alpha = 0.5f
        imgStartOdProgram?.isEnabled = false
        imgStartOdProgram?.alpha = 0.5f
        txtStartProgram?.isEnabled = false
        txtStartProgram?.alpha = 0.5f
        txtStartProgram?.setText(R.string.start_program)
        llStartProgram?.setBackgroundColor(ContextCompat.getColor(this@HomeActivity, R.color.white))
        llEndProgram?.isEnabled = false
        llEndProgram?.alpha = 0.5f
        imgEndOdProgram?.isEnabled = false
        imgEndOdProgram?.alpha = 0.5f
        txtEndProgram?.isEnabled = false
        txtEndProgram?.alpha = 0.5f
        llEndProgram?.setBackgroundColor(ContextCompat.getColor(this@HomeActivity, R.color.white))
        llEnd?.isEnabled = false
        llEnd?.alpha = 0.5f
        imgOdEnd?.isEnabled = false
        imgOdEnd?.alpha = 0.5f
        txtOdEnd?.isEnabled = false
        txtOdEnd?.alpha = 0.5f
        llEnd?.setBackgroundColor(ContextCompat.getColor(this@HomeActivity, R.color.white))
        // This leaves KEY_OD_END false whichever value it held.
        val getisODEnd = SharedPrefsUtils.getBoolean(Constants.KEY_OD_END, false, this)
        if (getisODEnd) {
            SharedPrefsUtils.putBoolean(Constants.KEY_OD_END, false, this@HomeActivity)
        }
        // The catch absorbs a null mTimer and an unregister when the receiver was never registered
        // in this activity. A failure on an earlier line skips the lines after it.
        try {
            TimerService.mTimer!!.cancel()
            stopService(Intent(this@HomeActivity, TimerService::class.java))
            unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.v(TAG, "Exception : " + e.message)
        }
    }

}
