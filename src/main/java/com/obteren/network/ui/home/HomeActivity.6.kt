package com.obteren.network.ui.home

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.ContextCompat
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
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import com.obteren.network.utils.UiUtils

/**
 * Home screen. The resume methods restore the start, program and end views and buttons
 * for each timer state, and show the out-of-range dialog when the program has ended.
 */
public class HomeActivity : BaseActivity(), HomeContract.View, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, ConnectivityReceiver.ConnectivityReceiverListener {

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
        }
    }
    /**
     * Every view reference is nullable and reached with ?., so the resume methods skip any view
     * that is not bound and never throw for it.
     */
    private var txtStart: TextView? = null
    private var txtEnd: TextView? = null
    private var txtStartProgram: TextView? = null
    private var txtEndProgram: TextView? = null
    private var txtOdStart: TextView? = null
    private var txtOdEnd: TextView? = null
    private var imgStart: ImageView? = null
    private var imgEnd: ImageView? = null
    private var imgStartProgram: ImageView? = null
    private var imgEndProgram: ImageView? = null
    private var imgOdStart: ImageView? = null
    private var imgOdEnd: ImageView? = null
    private var imgStartOdProgram: ImageView? = null
    private var imgEndOdProgram: ImageView? = null
    private var llStart: LinearLayout? = null
    private var llEnd: LinearLayout? = null
    private var llStartProgram: LinearLayout? = null
    private var llEndProgram: LinearLayout? = null
    private var txtStartTime: TextView? = null
    private var txtEndTime: TextView? = null
    private var rlImgStart: RelativeLayout? = null
    private var rlImgStartProgram: RelativeLayout? = null
    private var rlImgEndProgram: RelativeLayout? = null

    /**
     * Restarts the timer and shows the "OD started" state. The start step is highlighted and
     * locked, only start program is enabled, and both end steps are dimmed to 0.5 and disabled.
     */
    fun resumeStartOd() {
        // Registers for the TimerService broadcast action each time the OD start state is
        // restored.
        registerReceiver(broadcastReceiver, IntentFilter(TimerService.str_receiver))
        val context: Context = this
        val intent = Intent(context, TimerService::class.java)
        // Stopping before starting restarts the timer service instead of leaving an earlier run
        // going. stopService on a service that is not running has no effect.
        stopService(intent)
        startService(intent)
        // Saves the OD-started flag so this state is remembered.
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_START, true, context)
        // Falls back to "00:00" when no OD start time has been saved.
        txtStart?.setText(SharedPrefsUtils.getString(Constants.KEY_OD_START_TIME, "00:00", context))
        txtStartTime?.setText("00:00")
        txtEndTime?.setText("00:00")
        txtEnd?.setText("00:00")
        imgStart?.setAlpha(1.0f)
        imgStartProgram?.setAlpha(0.5f)
        imgEndProgram?.setAlpha(0.5f)
        imgEnd?.setAlpha(0.5f)
        rlImgStart?.setBackgroundResource(R.drawable.circle_white_home)

        llStart?.setEnabled(false)
        llStart?.setAlpha(1.0f)
        imgOdStart?.setEnabled(false)
        imgOdStart?.setAlpha(1.0f)
        txtOdStart?.setEnabled(false)
        txtOdStart?.setAlpha(1.0f)

        // The txt_yellow background marks the current step. Each resume method gives it to exactly
        // one row and sets the others to white.
        llStart?.setBackgroundColor(ContextCompat.getColor(context, R.color.txt_yellow))

        llStartProgram?.setEnabled(true)
        llStartProgram?.setAlpha(1.0f)
        imgStartOdProgram?.setEnabled(true)
        imgStartOdProgram?.setAlpha(1.0f)
        txtStartProgram?.setEnabled(true)
        txtStartProgram?.setAlpha(1.0f)
        txtStartProgram?.setText(R.string.start_program)
        llStartProgram?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))

        llEndProgram?.setEnabled(false)
        llEndProgram?.setAlpha(0.5f)
        imgEndOdProgram?.setEnabled(false)
        imgEndOdProgram?.setAlpha(0.5f)
        txtEndProgram?.setEnabled(false)
        txtEndProgram?.setAlpha(0.5f)
        llEndProgram?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))

        llEnd?.setEnabled(false)
        llEnd?.setAlpha(0.5f)
        imgOdEnd?.setEnabled(false)
        imgOdEnd?.setAlpha(0.5f)
        txtOdEnd?.setEnabled(false)
        txtOdEnd?.setAlpha(0.5f)
        llEnd?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
    }

    /**
     * Shows the "program started" state. Start OD is dimmed and locked, start program is
     * highlighted, and end program becomes available. It also shows the out-of-range dialog if
     * that flag is set.
     */
    fun resumeStartProgram() {
        txtStartTime?.setText(SharedPrefsUtils.getString(Constants.KEY_OD_START_PROGRAM_TIME, "00:00", this))
        txtEndTime?.setText("00:00")
        txtEnd?.setText("00:00")
        imgStart?.setAlpha(1.0f)
        imgStartProgram?.setAlpha(1.0f)
        imgEndProgram?.setAlpha(0.5f)
        imgEnd?.setAlpha(0.5f)
        rlImgStartProgram?.setBackgroundResource(R.drawable.circle_white_home)
        rlImgEndProgram?.setBackgroundResource(R.drawable.circle_light_blue_home)

        llStart?.setEnabled(false)
        llStart?.setAlpha(0.5f)
        imgOdStart?.setEnabled(false)
        imgOdStart?.setAlpha(0.5f)
        txtOdStart?.setEnabled(false)
        txtOdStart?.setAlpha(0.5f)
        llStart?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        llStartProgram?.setEnabled(false)
        llStartProgram?.setAlpha(1.0f)
        imgStartOdProgram?.setEnabled(true)
        imgStartOdProgram?.setAlpha(1.0f)
        txtStartProgram?.setEnabled(true)
        txtStartProgram?.setAlpha(1.0f)
        txtStartProgram?.setText(R.string.start_program)
        llStartProgram?.setBackgroundColor(ContextCompat.getColor(this, R.color.txt_yellow))

        llEndProgram?.setEnabled(true)
        llEndProgram?.setAlpha(1.0f)
        imgEndOdProgram?.setEnabled(true)
        imgEndOdProgram?.setAlpha(1.0f)
        txtEndProgram?.setEnabled(true)
        txtEndProgram?.setAlpha(1.0f)
        llEndProgram?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        llEnd?.setEnabled(false)
        llEnd?.setAlpha(0.5f)
        imgOdEnd?.setEnabled(false)
        imgOdEnd?.setAlpha(0.5f)
        txtOdEnd?.setEnabled(false)
        txtOdEnd?.setAlpha(0.5f)
        llEnd?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        //  Check if the program ended due to being out of range
        if (SharedPrefsUtils.getBoolean(Constants.KEY_OUT_OF_RANGE, false, this)) {
            // resumeStartProgram can run again while the dialog is still up. Returning here keeps
            // a second out-of-range dialog from stacking on the first.
            if (alertDialog != null && alertDialog!!.isShowing) {
                return
            } else {
                alertDialog = UiUtils.showDialog(this, getString(R.string.your_program_ended), object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                        // The dialog is dismissed before the program is ended, so it does not stay
                        // on screen while the end flow runs.
                        UiUtils.dismissDialog(alertDialog as Dialog)

                        // If no out-of-range time was stored, the current time is used instead.
                        val time = SharedPrefsUtils.getString(Constants.KEY_OUT_OF_RANGE_TIME, this@HomeActivity.getCurrentTime().toString(), this@HomeActivity)
                        val latitude = SharedPrefsUtils.getString(Constants.KEY_OUT_OF_RANGE_LAT, "", this@HomeActivity)
                        val longitude = SharedPrefsUtils.getString(Constants.KEY_OUT_OF_RANGE_LONG, "", this@HomeActivity)
                        // Both coordinates must have been stored as numeric text together with
                        // KEY_OUT_OF_RANGE, because they are parsed here without a check.
                        endProgramOutOfRange(time.toString(), latitude!!.toDouble(), longitude!!.toDouble())
                    }
                })
            }
        }
    }

    /**
     * Shows the "program ended" state. End program is highlighted and locked, and both start
     * program and end OD are enabled.
     */
    fun resumeEndProgram() {
        txtEndTime?.setText(SharedPrefsUtils.getString(Constants.KEY_OD_END_PROGRAM_TIME, "00:00", this))
        txtEnd?.setText("00:00")
        imgStart?.setAlpha(1.0f)
        imgStartProgram?.setAlpha(1.0f)
        imgEndProgram?.setAlpha(1.0f)
        imgEnd?.setAlpha(0.5f)
        rlImgEndProgram?.setBackgroundResource(R.drawable.circle_white_home)

        llStart?.setEnabled(false)
        llStart?.setAlpha(0.5f)
        imgOdStart?.setEnabled(false)
        imgOdStart?.setAlpha(0.5f)
        txtOdStart?.setEnabled(false)
        txtOdStart?.setAlpha(0.5f)
        llStart?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        llStartProgram?.setEnabled(true)
        llStartProgram?.setAlpha(1.0f)
        imgStartOdProgram?.setEnabled(true)
        imgStartOdProgram?.setAlpha(1.0f)
        txtStartProgram?.setEnabled(true)
        txtStartProgram?.setAlpha(1.0f)
        // The label becomes "start another program" only in this state. The other two resume
        // methods reset it to start_program.
        txtStartProgram?.setText(R.string.start_another_program)
        llStartProgram?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        llEndProgram?.setEnabled(false)
        llEndProgram?.setAlpha(1.0f)
        imgEndOdProgram?.setEnabled(false)
        imgEndOdProgram?.setAlpha(1.0f)
        txtEndProgram?.setEnabled(false)
        txtEndProgram?.setAlpha(1.0f)
        llEndProgram?.setBackgroundColor(ContextCompat.getColor(this, R.color.txt_yellow))

        llEnd?.setEnabled(true)
        llEnd?.setAlpha(1.0f)
        imgOdEnd?.setEnabled(true)
        imgOdEnd?.setAlpha(1.0f)
        txtOdEnd?.setEnabled(true)
        txtOdEnd?.setAlpha(1.0f)
        llEnd?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
    }

}
