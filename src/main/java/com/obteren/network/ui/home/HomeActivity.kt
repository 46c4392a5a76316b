package com.obteren.network.ui.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.obteren.network.base.BaseActivity
import com.obteren.network.data.model.response.PurposeDetailData
import com.obteren.network.services.connectivity.ConnectivityReceiver
import com.obteren.network.utils.UiUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import javax.inject.Inject

class HomeActivity : BaseActivity(), HomeContract.View, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, ConnectivityReceiver.ConnectivityReceiverListener {

    val TAG: String = HomeActivity::class.java.simpleName

    var is_OD_STARTED: Boolean = false
    var is_PROGRAM_STARTED: Boolean = false
    var is_OD_ENDED: Boolean = false
    var is_PROGRAM_ENDED: Boolean = false
    lateinit var txtCode: TextView
    lateinit var txtDepartment: TextView
    lateinit var txtName: TextView
    var txtOdEnd: TextView? = null
    var txtOdStart: TextView? = null
    var txtStart: TextView? = null
    var txtEnd: TextView? = null
    var txtEndProgram: TextView? = null
    var txtStartProgram: TextView? = null
    var txtEndTime: TextView? = null
    var txtStartTime: TextView? = null
    var txtTotalTime: TextView? = null
    var imgOdStart: ImageView? = null
    var imgOdEnd: ImageView? = null
    var imgStartOdProgram: ImageView? = null
    var imgEndOdProgram: ImageView? = null
    var imgEndProgram: ImageView? = null
    var imgStartProgram: ImageView? = null
    var imgEnd: ImageView? = null
    var imgStart: ImageView? = null
    lateinit var imgProfile: CircleImageView
    lateinit var imgMenu: ImageView
    var llEndProgram: LinearLayout? = null
    var llStartProgram: LinearLayout? = null
    var rlImgEndProgram: RelativeLayout? = null
    var rlImgStartProgram: RelativeLayout? = null
    var llEnd: LinearLayout? = null
    var llStart: LinearLayout? = null
    var rlImgEnd: RelativeLayout? = null
    var rlImgStart: RelativeLayout? = null
    var endDialogBuilder: AlertDialog.Builder? = null
    var startDialog: AlertDialog? = null
    var endDialog: AlertDialog? = null
    var dialogBuilder: AlertDialog.Builder? = null
    var txtHistory: TextView? = null
    private var mSnackBar: Snackbar? = null


    internal var simpleDateFormat: SimpleDateFormat? = null
    var ispermissinFromButton: Boolean = false
    var isActive: Boolean = false
    var isPermisionStartOd: Boolean = false
    var isPermisionEndOd: Boolean = false
    var isPermisionStartProgram: Boolean = false
    var isPermisionEndProgram: Boolean = false
    var purposeList: List<PurposeDetailData>? = null
    private var REQUEST_LOCATION_CODE = 101
    /**
     * UPDATE_INTERVAL and FASTEST_INTERVAL are both 2000, that is two seconds if used as
     * LocationRequest intervals, which are in milliseconds.
     */
    private val UPDATE_INTERVAL: Long = 2000
    private val FASTEST_INTERVAL: Long = 2000
    private lateinit var mLocationRequest: LocationRequest
    private lateinit var mLocationManager: LocationManager
    var locationManager: LocationManager? = null
    var mLocation: Location? = null
    private lateinit var mGoogleApiClient: GoogleApiClient
    internal var date_time: String = ""
    var purposeName: String = ""
    /**
     * -1 is never a valid index into purposeList, so it marks that no purpose has been chosen yet.
     */
    var purposeId: Int = -1
    var NAME: String = ""
    var EMP_ID: String = ""
    var LOCATION: String = ""
    var currentLocation: Location? = null
    private lateinit var connectivityReceiver: ConnectivityReceiver

    @Inject
    lateinit var presenter: HomeContract.Presenter

    var successTotalTime: String = ""
    var successOdStart: String = ""
    var successProgramStart: String = ""
    var successProgramEnd: String = ""
    var successOdEnd: String = ""


    fun unregisterdReciver() {
        try {
             // unregisterReceiver throws IllegalArgumentException for a receiver that is not
             // registered, so catching it makes a repeated or early call only log instead of
             // crashing.
             unregisterReceiver(broadcastReceiver);
        } catch (e: Exception) {
            e.printStackTrace()
            Log.v(TAG, "unregisterdReciver : " + e.message)
        }
    }

    // Shows the running timer, and ends the OD once the timer has finished
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Null when the intent has no "time" extra, in which case the TextView is cleared.
            val time_check = intent.getStringExtra("time")
            // A missing "timerfinished" extra reads as false, so an intent without it is treated
            // as a tick rather than as the end.
            val is_over = intent.getBooleanExtra("timerfinished", false)
            if (!is_over) {
                // txtTotalTime must be bound before the first tick arrives, or the !! throws
                // inside the receiver.
                txtTotalTime!!.text = time_check

            } else {
                UiUtils.showToast(this@HomeActivity, "Timier Finished")
                // On the finishing broadcast the displayed time is not updated, so it keeps the
                // value from the last tick.
                odEndClick()
            }
        }
    }

}
