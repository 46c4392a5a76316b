package com.obteren.network.ui.home

import android.content.Intent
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
import com.obteren.network.ui.menu.MenuActivity
import com.obteren.network.ui.odcompleted.ODCompletedActivity
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils

// This part of HomeActivity holds the click handlers that switch the
// on-duty and program buttons between their started and ended states. It uses
// these members declared in other parts of the class:
//   fun unregisterdReciver()
//   fun initiateButtonsVisibility()
//   private fun setTimetoTextview(textView: TextView?, key: String)
class HomeActivity : BaseActivity(), HomeContract.View, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, ConnectivityReceiver.ConnectivityReceiverListener {

    private var llStart: LinearLayout? = null
    private var llEnd: LinearLayout? = null
    private var llStartProgram: LinearLayout? = null
    private var llEndProgram: LinearLayout? = null
    private var imgStart: ImageView? = null
    private var rlImgEnd: RelativeLayout? = null
    private var imgEnd: ImageView? = null
    private var imgStartProgram: ImageView? = null
    private var imgOdStart: ImageView? = null
    private var imgStartOdProgram: ImageView? = null
    private var imgOdEnd: ImageView? = null
    private var txtStartProgram: TextView? = null
    private var txtOdStart: TextView? = null
    private var txtOdEnd: TextView? = null
    private var txtEnd: TextView? = null
    private var txtEndProgram: TextView? = null
    private var rlImgStartProgram: RelativeLayout? = null
    private var rlImgEndProgram: RelativeLayout? = null
    private var imgEndOdProgram: ImageView? = null
    private var imgEndProgram: ImageView? = null
    private var txtStartTime: TextView? = null
    private var txtEndTime: TextView? = null

    /**
     * Closes the whole duty. All four stage flags end up true and every row is disabled; only the
     * od-end row keeps full alpha and the yellow background.
     */
    fun odEndClick() {
        MenuActivity.OD_STARTED = true
        MenuActivity.PROGRAM_STARTED = true
        MenuActivity.PROGRAM_ENDED = true
        MenuActivity.OD_ENDED = true
        imgStart?.alpha = 1.0f
        imgStartProgram?.alpha = 1.0f
        imgEndProgram?.alpha = 1.0f
        imgEnd?.alpha = 1.0f
        rlImgEnd?.setBackgroundResource(R.drawable.circle_white_home)
        llStart?.isEnabled = false
        llStart?.alpha = 0.5f
        imgOdStart?.isEnabled = false
        imgOdStart?.alpha = 0.5f
        txtOdStart?.isEnabled = false
        txtOdStart?.alpha = 0.5f
        llStart?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        llStartProgram?.isEnabled = false
        llStartProgram?.alpha = 0.5f
        imgStartOdProgram?.isEnabled = false
        imgStartOdProgram?.alpha = 0.5f
        txtStartProgram?.isEnabled = false
        txtStartProgram?.alpha = 0.5f
        txtStartProgram?.setText(R.string.start_another_program)
        llStartProgram?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        llEndProgram?.isEnabled = false
        llEndProgram?.alpha = 0.5f
        imgEndOdProgram?.isEnabled = false
        imgEndOdProgram?.alpha = 0.5f
        txtEndProgram?.isEnabled = false
        txtEndProgram?.alpha = 0.5f
        llEndProgram?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))


        // The row is disabled but stays at alpha 1 with a yellow background, which marks it as the
        // stage just reached rather than unavailable at 0.5.
        llEnd?.isEnabled = false
        llEnd?.alpha = 1.0f
        imgOdEnd?.isEnabled = false
        imgOdEnd?.alpha = 1.0f
        txtOdEnd?.isEnabled = false
        txtOdEnd?.alpha = 1.0f
        llEnd?.setBackgroundColor(ContextCompat.getColor(this, R.color.txt_yellow))

        // Exactly one of the four stored stage keys is true after each handler, and here it is the
        // od-end key.
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_START, false, this)
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_START_PROGRAM, false, this)
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_END_PROGRAM, false, this)
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_END, true, this)
        // Of these handlers, only this one writes "finish".
        SharedPrefsUtils.putBoolean("finish", true, this)

        // Stop the running on-duty timer
        try {
            // mTimer!! throws if no timer exists. The catch only logs it, so the id reset, service
            // stop and navigation below still run.
            TimerService.mTimer!!.cancel()
            TimerService.mTimer!!.purge()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Both duty ids go back to 0 once the timer is stopped, so a later duty starts with
        // neither id set.
        SharedPrefsUtils.putInt(Constants.KEY_ON_DUTY_MASTER_ID, 0, this)
        SharedPrefsUtils.putInt(Constants.KEY_ON_DUTY_PROGRAM_ID, 0, this)
        stopService(Intent(this@HomeActivity, TimerService::class.java))

        // The receiver is unregistered and the buttons are reset before the completion screen
        // opens.
        unregisterdReciver()
        initiateButtonsVisibility()
        startActivity(Intent(this, ODCompletedActivity::class.java))

    }

    /**
     * The program is ended but duty stays open. Starting another program and ending duty are the
     * only rows left enabled.
     */
    fun endProgramClick() {
        MenuActivity.OD_STARTED = true
        MenuActivity.PROGRAM_STARTED = true
        MenuActivity.PROGRAM_ENDED = true
        MenuActivity.OD_ENDED = false

        SharedPrefsUtils.putBoolean(Constants.KEY_OD_START, false, this)
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_START_PROGRAM, false, this)
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_END_PROGRAM, true, this)
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_END, false, this)

        // Shows the stored program end time. txtEnd goes back to "00:00" because duty has not
        // ended yet.
        setTimetoTextview(txtEndTime, Constants.KEY_OD_END_PROGRAM_TIME)
        txtEnd?.text = "00:00"
        imgStart?.alpha = 1.0f
        imgStartProgram?.alpha = 1.0f
        imgEndProgram?.alpha = 1.0f
        imgEnd?.alpha = 0.5f
        rlImgEndProgram?.setBackgroundResource(R.drawable.circle_white_home)
        llStart?.isEnabled = false
        llStart?.alpha = 0.5f
        imgOdStart?.isEnabled = false
        imgOdStart?.alpha = 0.5f
        txtOdStart?.isEnabled = false
        txtOdStart?.alpha = 0.5f
        llStart?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        llStartProgram?.isEnabled = true
        llStartProgram?.alpha = 1.0f
        imgStartOdProgram?.isEnabled = true
        imgStartOdProgram?.alpha = 1.0f
        txtStartProgram?.isEnabled = true
        txtStartProgram?.alpha = 1.0f
        txtStartProgram?.setText(R.string.start_another_program)
        llStartProgram?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        // The current-stage style again: disabled, full alpha, yellow background.
        llEndProgram?.isEnabled = false
        llEndProgram?.alpha = 1.0f
        imgEndOdProgram?.isEnabled = false
        imgEndOdProgram?.alpha = 1.0f
        txtEndProgram?.isEnabled = false
        txtEndProgram?.alpha = 1.0f
        llEndProgram?.setBackgroundColor(ContextCompat.getColor(this, R.color.txt_yellow))


        llEnd?.isEnabled = true
        llEnd?.alpha = 1.0f
        imgOdEnd?.isEnabled = true
        imgOdEnd?.alpha = 1.0f
        txtOdEnd?.isEnabled = true
        txtOdEnd?.alpha = 1.0f
        llEnd?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

    }


    /**
     * A program is running. Ending the program is the only next step whose row is enabled; ending
     * duty stays dimmed until the program ends.
     */
    fun startProgramClick() {
        MenuActivity.OD_STARTED = true
        MenuActivity.PROGRAM_STARTED = true
        MenuActivity.PROGRAM_ENDED = false
        MenuActivity.OD_ENDED = false

        SharedPrefsUtils.putBoolean(Constants.KEY_OD_START, false, this)
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_START_PROGRAM, true, this)
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_END_PROGRAM, false, this)
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_END, false, this)

        setTimetoTextview(txtStartTime, Constants.KEY_OD_START_PROGRAM_TIME)
        // Both end times are cleared to "00:00" so values from an earlier program or duty are not
        // shown against this one.
        txtEndTime?.text = "00:00"
        txtEnd?.text = "00:00"
        imgStart?.alpha = 1.0f
        imgStartProgram?.alpha = 1.0f
        imgEndProgram?.alpha = 0.5f
        imgEnd?.alpha = 0.5f
        // The start-program circle is switched to white and the end-program circle back to light
        // blue.
        rlImgStartProgram?.setBackgroundResource(R.drawable.circle_white_home)
        rlImgEndProgram?.setBackgroundResource(R.drawable.circle_light_blue_home)
        llStart?.isEnabled = false
        llStart?.alpha = 0.5f
        imgOdStart?.isEnabled = false
        imgOdStart?.alpha = 0.5f
        txtOdStart?.isEnabled = false
        txtOdStart?.alpha = 0.5f
        llStart?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        // The row is disabled while its image and text stay enabled. The yellow background marks
        // the running program.
        llStartProgram?.isEnabled = false
        llStartProgram?.alpha = 1.0f
        imgStartOdProgram?.isEnabled = true
        imgStartOdProgram?.alpha = 1.0f
        txtStartProgram?.isEnabled = true
        txtStartProgram?.alpha = 1.0f
        // The label reverts to start_program. The end handlers switch it to start_another_program.
        txtStartProgram?.setText(R.string.start_program)
        llStartProgram?.setBackgroundColor(ContextCompat.getColor(this, R.color.txt_yellow))

        llEndProgram?.isEnabled = true
        llEndProgram?.alpha = 1.0f
        imgEndOdProgram?.isEnabled = true
        imgEndOdProgram?.alpha = 1.0f
        txtEndProgram?.isEnabled = true
        txtEndProgram?.alpha = 1.0f
        llEndProgram?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))


        llEnd?.isEnabled = false
        llEnd?.alpha = 0.5f
        imgOdEnd?.isEnabled = false
        imgOdEnd?.alpha = 0.5f
        txtOdEnd?.isEnabled = false
        txtOdEnd?.alpha = 0.5f
        llEnd?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
    }
}
