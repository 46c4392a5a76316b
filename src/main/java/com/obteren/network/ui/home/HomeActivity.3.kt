package com.obteren.network.ui.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.util.Log
import android.widget.TextView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.obteren.network.R
import com.obteren.network.base.BaseActivity
import com.obteren.network.dagger.components.DaggerHomeComponent
import com.obteren.network.dagger.module.HomeModule
import com.obteren.network.data.model.response.PurposeDetailsResponse
import com.obteren.network.data.model.response.StartEndProgramResponse
import com.obteren.network.services.connectivity.ConnectivityReceiver
import com.obteren.network.ui.lock.LockScreenActivity
import com.obteren.network.ui.menu.MenuActivity
import com.obteren.network.utils.Constants.Companion.KEY_LOCATION
import com.obteren.network.utils.Constants.Companion.KEY_NAME
import com.obteren.network.utils.Constants.Companion.KEY_ON_DUTY_MASTER_ID
import com.obteren.network.utils.Constants.Companion.KEY_ON_DUTY_PROGRAM_ID
import com.obteren.network.utils.Constants.Companion.KEY_OUT_OF_RANGE
import com.obteren.network.utils.Constants.Companion.KEY_START_LAT
import com.obteren.network.utils.Constants.Companion.KEY_START_LONG
import com.obteren.network.utils.Constants.Companion.KEY_USER_EMP_ID
import com.obteren.network.utils.Constants.Companion.splashActivityIsOpen
import com.obteren.network.utils.SharedPrefsUtils
import com.obteren.network.utils.UiUtils
import javax.inject.Inject

/**
 * This is the home screen for starting and ending duty and programs. It shows the user's details
 * and reacts to presenter results, location updates and connectivity changes.
 */
class HomeActivity : BaseActivity(), HomeContract.View, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        ConnectivityReceiver.ConnectivityReceiverListener {

    private val TAG = HomeActivity::class.java.simpleName

    @Inject
    lateinit var presenter: HomeContract.Presenter

    lateinit var txtCode: TextView

    lateinit var txtName: TextView

    lateinit var txtDepartment: TextView

    private lateinit var NAME:String
    private lateinit var LOCATION:String
    private lateinit var EMP_ID:String
    private var mGoogleApiClient: GoogleApiClient? = null
    private var currentLocation: Location? = null
    private var txtTotalTime: TextView?=null
    private var txtStart: TextView?=null
    private var txtStartTime: TextView?=null
    private var txtEnd: TextView?=null
    private var txtEndTime: TextView?=null
    private var isActive: Boolean = false
    private var is_OD_STARTED: Boolean = false
    private var  is_PROGRAM_STARTED: Boolean= false
    private var  is_PROGRAM_ENDED: Boolean= false
    private var  is_OD_ENDED: Boolean= false
    private lateinit var successTotalTime: String
    private lateinit var successOdStart: String
    private lateinit var successProgramStart: String
    private lateinit var successProgramEnd: String
    private lateinit var successOdEnd: String
    private var connectivityReceiver: ConnectivityReceiver? = null

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    fun updateUi(){

        // The launching intent must carry all three extras, because these properties are non-null
        // Strings.
        NAME = intent.getStringExtra(KEY_NAME)
        EMP_ID = intent.getStringExtra(KEY_USER_EMP_ID)
        LOCATION = intent.getStringExtra(KEY_LOCATION)

        txtName.text = NAME
        // The employee ID is shown after the pre_emp_id string resource.
        txtCode.text = getString(R.string.pre_emp_id) +EMP_ID
        txtDepartment.text = LOCATION
    }

    override fun onStart() {
        super.onStart()
        // isActive is true only between onStart and onStop.
        isActive = true
        // The location client is connected only if it has already been created.
        if (mGoogleApiClient != null)
            mGoogleApiClient!!.connect()
    }

    override fun onStop() {
        super.onStop()
        isActive = false
        if(mGoogleApiClient!!.isConnected)
            mGoogleApiClient!!.disconnect()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.subscribe()
    }

    override fun onResume() {
        super.onResume()

        // The listener is set again on every resume, so connectivity changes reach this activity
        // while it is in front.
        ConnectivityReceiver.setConnectivityReceiverListener(this)

        // Restore the button states from the last known duty/program progress
        is_OD_STARTED = MenuActivity.isOD_STARTED
        is_PROGRAM_STARTED = MenuActivity.isPROGRAM_STARTED
        is_PROGRAM_ENDED = MenuActivity.isPROGRAM_ENDED
        is_OD_ENDED = MenuActivity.isOD_ENDED
        // This covers two cases that both reset the buttons: a finished cycle with all four flags
        // set, or no start or program flag set yet.
        if (is_OD_STARTED && is_PROGRAM_STARTED && is_PROGRAM_ENDED  && is_OD_ENDED
                || !is_OD_STARTED && !is_PROGRAM_STARTED && !is_PROGRAM_ENDED) {
            initiateButtonsVisibility()
        }else if (is_PROGRAM_ENDED) {
            Log.v(TAG, "PROGRAM_ENDED")
            resumeStartOd()
            resumeStartProgram()
            resumeEndProgram()
        }else if(is_PROGRAM_STARTED) {
            Log.v(TAG, "PROGRAM_STARTED")
            resumeStartOd()
            resumeStartProgram()
        }else if(is_OD_STARTED) {
            Log.v(TAG, "OD_STARTED")
            resumeStartOd()
        }
        // This is a one-shot flag. It is cleared before the lock screen is started, so later
        // resumes do not open it again.
        if (splashActivityIsOpen) {
            splashActivityIsOpen = false
            startActivity(LockScreenActivity.getIntentOnResume(this))
        }
    }

    override fun onPause() {
        super.onPause()

        // unregisterReceiver throws when the receiver is not registered. The exception is caught
        // here so onPause still goes on to the connectivity receiver.
        try {
            if (broadcastReceiver != null)
                unregisterReceiver(broadcastReceiver)
        }catch (e:Exception){
            Log.i("","broadcastReceiver is already unregistered")
        }

        try {
            if(connectivityReceiver != null)
                unregisterReceiver(connectivityReceiver)

        }catch (e:Exception){
            Log.i(TAG, "Exception : ${e.message}")
            e.printStackTrace()
        }
    }


    private fun injectDependency() {
        DaggerHomeComponent
                .builder()
                .homeModule(HomeModule(this))
                .build()
                .inject(this)
    }

    /**
     * On success, the on-duty master ID is stored and duty start is shown. On failure, the server
     * message appears in a dialog.
     */
    override fun onSuccessStartOd(startEndProgramResponse: StartEndProgramResponse){
        if(startEndProgramResponse.success){
            Log.v(TAG,"loadDataSuccess : Result :${startEndProgramResponse.message}")

            SharedPrefsUtils.putInt(KEY_ON_DUTY_MASTER_ID,startEndProgramResponse.on_duty_master_ID,this)
            // A missing ODStartTime is passed on as an empty string.
            startOdClick(startEndProgramResponse.ODStartTime ?: "",startEndProgramResponse.isProgramStatus)

            // A new duty starts with no stored program coordinates and the out-of-range flag
            // cleared.
            SharedPrefsUtils.putString(KEY_START_LAT,"",this)
            SharedPrefsUtils.putString(KEY_START_LONG,"",this)
            SharedPrefsUtils.putBoolean(KEY_OUT_OF_RANGE,false,this)
        }else if(!startEndProgramResponse.success){
                alertDialog = UiUtils.showDialog(this, startEndProgramResponse.message, DialogInterface.OnClickListener { dialog, id ->
                    UiUtils.dismissDialog(alertDialog)
                })
        } else {
            UiUtils.showToast(this, startEndProgramResponse.message)
        }

    }

    override fun onSuccessStartProgram(startEndProgramResponse: StartEndProgramResponse) {
        if(startEndProgramResponse.success){
            Log.v(TAG,"loadDataSuccess : Result :${startEndProgramResponse.message}")
            SharedPrefsUtils.putInt(KEY_ON_DUTY_PROGRAM_ID, startEndProgramResponse.ON_DUTY_PROGRAM_ID,this)
            // The start coordinates come from the last location fix, so currentLocation must be
            // set before a program start succeeds.
            SharedPrefsUtils.putString(KEY_START_LAT,this.currentLocation!!.latitude.toString(),this)
            SharedPrefsUtils.putString(KEY_START_LONG,this.currentLocation!!.longitude.toString(),this)

            startProgramClick()
        }else if(!startEndProgramResponse.success){
            alertDialog = UiUtils.showDialog(this, startEndProgramResponse.message, DialogInterface.OnClickListener { dialog, id ->
                UiUtils.dismissDialog(alertDialog)
            })
        } else {
            UiUtils.showToast(this, startEndProgramResponse.message)
        }
    }

    override fun onSuccessEndProgram(startEndProgramResponse: StartEndProgramResponse) {
        if(startEndProgramResponse.success){
            Log.v(TAG,"loadDataSuccess : Result :${startEndProgramResponse.message}")

            // Ending a program clears the start coordinates and the out-of-range flag stored when
            // it started.
            SharedPrefsUtils.putString(KEY_START_LAT,"",this)
            SharedPrefsUtils.putString(KEY_START_LONG,"",this)
            SharedPrefsUtils.putBoolean(KEY_OUT_OF_RANGE,false,this)

            endProgramClick()
        }else if(!startEndProgramResponse.success){
                alertDialog = UiUtils.showDialog(this, startEndProgramResponse.message, DialogInterface.OnClickListener { dialog, id ->
                    UiUtils.dismissDialog(alertDialog)
                })
        } else
            UiUtils.showToast(this, startEndProgramResponse.message)
    }

    override fun onSuccessEndOd(startEndProgramResponse: StartEndProgramResponse) {
        if(startEndProgramResponse.success){
            Log.v(TAG,"loadDataSuccess : Result :${startEndProgramResponse.message}")
            SharedPrefsUtils.putString(KEY_START_LAT,"",this)
            SharedPrefsUtils.putString(KEY_START_LONG,"",this)
            // The on-screen times are read before odEndClick runs, so these fields hold the values
            // shown when the server confirmed the end of duty.
            successTotalTime = txtTotalTime?.text.toString()
            successOdStart = txtStart?.text.toString()
            successProgramStart = txtStartTime?.text.toString()
            successProgramEnd = txtEndTime?.text.toString()
            successOdEnd = txtEnd?.text.toString()
            odEndClick()
        }else if(!startEndProgramResponse.success){
                alertDialog = UiUtils.showDialog(this, startEndProgramResponse.message, DialogInterface.OnClickListener { dialog, id ->
                    UiUtils.dismissDialog(alertDialog)
                })
        } else {
            UiUtils.showToast(this, startEndProgramResponse.message)
        }

    }

    override fun onSuccessPurposeDetails(purposeDetailsResponse: PurposeDetailsResponse) {
        // Null or empty purpose data is ignored, so loadPurposeDetails only ever receives a
        // non-empty list.
        if ((purposeDetailsResponse.data != null) && (purposeDetailsResponse.data!!.size > 0)) {
            Log.v(TAG,"purposeDetailsResponse : ${purposeDetailsResponse.data!!.size}")
            this.loadPurposeDetails(purposeDetailsResponse.data!!)
        }
        }




}
