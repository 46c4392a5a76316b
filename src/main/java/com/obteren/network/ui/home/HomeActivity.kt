/*
 * Moves the on-duty screen through four stages, each confirmed by a presenter response: duty
 * start, program start, program end and duty end. Each stage row checks location permission and
 * that location is on, then builds a request from empID, the current time, currentLocation and two
 * Geocoder lookups and passes it to the presenter. The matching onSuccess callback saves ids and
 * the program's start point, then switches the rows. TimerService broadcasts feed the running
 * total, while fused location fixes are compared with the saved start point to record a program
 * that left its radius and to prompt for its end.
 */
package com.obteren.network.ui.home

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.obteren.network.R
import com.obteren.network.base.BaseActivity
import com.obteren.network.dagger.components.DaggerHomeComponent
import com.obteren.network.dagger.module.HomeModule
import com.obteren.network.data.model.request.ProgramEndOdRequest
import com.obteren.network.data.model.request.ProgramEndRequest
import com.obteren.network.data.model.request.ProgramStartOdRequest
import com.obteren.network.data.model.request.ProgramStartRequest
import com.obteren.network.data.model.response.PurposeDetailData
import com.obteren.network.data.model.response.PurposeDetailsResponse
import com.obteren.network.data.model.response.StartEndProgramResponse
import com.obteren.network.services.connectivity.ConnectivityReceiver
import com.obteren.network.services.timer.TimerService
import com.obteren.network.ui.history.HistoryActivity
import com.obteren.network.ui.lock.LockScreenActivity
import com.obteren.network.ui.menu.MenuActivity
import com.obteren.network.ui.odcompleted.ODCompletedActivity
import com.obteren.network.utils.Constants
import com.obteren.network.utils.Constants.Companion.KEY_LOCATION
import com.obteren.network.utils.Constants.Companion.KEY_NAME
import com.obteren.network.utils.Constants.Companion.KEY_ON_DUTY_MASTER_ID
import com.obteren.network.utils.Constants.Companion.KEY_ON_DUTY_PROGRAM_ID
import com.obteren.network.utils.Constants.Companion.KEY_OUT_OF_RANGE
import com.obteren.network.utils.Constants.Companion.KEY_START_LAT
import com.obteren.network.utils.Constants.Companion.KEY_START_LONG
import com.obteren.network.utils.Constants.Companion.KEY_USER_EMP_ID
import com.obteren.network.utils.SharedPrefsUtils
import com.obteren.network.utils.TextUtils
import com.obteren.network.utils.UiUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * Home screen for the start and end of the day and of each program, reacting to location,
 * permission and connectivity changes.
 *
 * Its OD and program state is kept in three places that must stay in step: the
 * MenuActivity static flags, the SharedPrefs keys and the enabled state and alpha of the buttons.
 * The resume methods restore the start, program and end views and buttons
 * for each timer state, and show the out-of-range dialog when the program has ended.
 */
class HomeActivity : BaseActivity(), HomeContract.View, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, ConnectivityReceiver.ConnectivityReceiverListener {

    val TAG: String = HomeActivity::class.java.simpleName

    /**
     * Local copies of the four MenuActivity stage flags. They are refreshed from those statics at
     * each onResume and only choose which resume methods run there.
     */
    var is_OD_STARTED: Boolean = false
    var is_PROGRAM_STARTED: Boolean = false
    var is_OD_ENDED: Boolean = false
    var is_PROGRAM_ENDED: Boolean = false
    lateinit var txtCode: TextView
    lateinit var txtDepartment: TextView
    lateinit var txtName: TextView
    /**
     * The nullable views are assigned in initView and read with ?. in every stage method, so a
     * stage method that runs before initView skips those views instead of throwing.
     */
    var txtOdEnd: TextView? = null
    var txtOdStart: TextView? = null
    /**
     * Four time labels: duty start, program start, program end and duty end. Each stage method
     * writes its own label and resets the later ones to "00:00". For example, startProgramClick
     * sets txtStartTime and clears txtEndTime and txtEnd.
     */
    var txtStart: TextView? = null
    var txtEnd: TextView? = null
    var txtEndProgram: TextView? = null
    var txtStartProgram: TextView? = null
    var txtEndTime: TextView? = null
    var txtStartTime: TextView? = null
    /**
     * Holds the running total sent by TimerService broadcasts. It is reset to time_reset_value in
     * initView and to "00:00:00" in initiateButtonsVisibility.
     */
    var txtTotalTime: TextView? = null
    var imgOdStart: ImageView? = null
    var imgOdEnd: ImageView? = null
    var imgStartOdProgram: ImageView? = null
    var imgEndOdProgram: ImageView? = null
    /**
     * Stage markers. Alpha 1.0 marks a stage that has been reached and 0.5 one that has not, and
     * the matching rl* layout gets circle_white_home when its stage is reached.
     */
    var imgEndProgram: ImageView? = null
    var imgStartProgram: ImageView? = null
    var imgEnd: ImageView? = null
    var imgStart: ImageView? = null
    lateinit var imgProfile: CircleImageView
    lateinit var imgMenu: ImageView
    /**
     * Tappable rows. The next allowed step is enabled with alpha 1.0. The row of the stage just
     * reached turns txt_yellow and is disabled, and rows that aren't allowed yet are disabled at
     * alpha 0.5.
     */
    var llEndProgram: LinearLayout? = null
    var llStartProgram: LinearLayout? = null
    var rlImgEndProgram: RelativeLayout? = null
    var rlImgStartProgram: RelativeLayout? = null
    var llEnd: LinearLayout? = null
    var llStart: LinearLayout? = null
    var rlImgEnd: RelativeLayout? = null
    var rlImgStart: RelativeLayout? = null
    var endDialogBuilder: AlertDialog.Builder? = null
    /**
     * Dialog created from dialogBuilder by whoever calls showStartProgramDialog. The Start and
     * Cancel handlers inside that dialog cancel it through this field, so it must be assigned
     * before the user can tap them.
     */
    var startDialog: AlertDialog? = null
    var endDialog: AlertDialog? = null
    /**
     * Replaced on every showStartProgramDialog call, so each opening inflates fresh views with new
     * listeners.
     */
    var dialogBuilder: AlertDialog.Builder? = null
    var txtHistory: TextView? = null
    private var mSnackBar: Snackbar? = null

    /**
     * Shared formatter. setTimetoTextview, setStartOdTime, getCurrentTime and startOdClick each
     * replace it with their own pattern before formatting, so no code may rely on the pattern it
     * holds afterwards.
     */
    internal var simpleDateFormat: SimpleDateFormat? = null
    /**
     * Pending-action flags. A stage tap without location permission sets this and one of the four
     * isPermision flags, and onRequestPermissionsResult replays that action once a last location
     * arrives, clearing the flags it uses.
     */
    var ispermissinFromButton: Boolean = false
    /**
     * True only between onStart and onStop. onLocationChanged opens the out-of-range dialog only
     * while it holds, but records the out-of-range data either way.
     */
    var isActive: Boolean = false
    var isPermisionStartOd: Boolean = false
    var isPermisionEndOd: Boolean = false
    var isPermisionStartProgram: Boolean = false
    var isPermisionEndProgram: Boolean = false
    /**
     * Filled by loadPurposeDetails when the presenter returns a non-empty purpose list. The
     * start-program spinner's adapter is built from it each time the dialog is prepared.
     */
    var purposeList: List<PurposeDetailData>? = null
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private var REQUEST_LOCATION_CODE = 101
    /**
     * LocationRequest takes milliseconds, so updates are requested every 2 seconds and accepted no
     * more often than that.
     */
    private val UPDATE_INTERVAL: Long = 2000
    private val FASTEST_INTERVAL: Long = 2000
    private lateinit var mLocationRequest: LocationRequest
    private var mLocationManager: LocationManager? = null
    var locationManager: LocationManager? = null
    /**
     * Last known location from the fused provider. onConnected and the permission result copy it
     * into currentLocation.
     */
    var mLocation: Location? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Duty start time formatted with Constants.DATE_FORMAT_HHmmss by startOdClick and saved under
     * the "data" key before TimerService is restarted.
     */
    internal var date_time: String = ""
    /**
     * Set by the spinner's selection listener. -1 means no purpose has been chosen, which the
     * dialog's Start button rejects. Neither value is cleared between dialogs, so a reopened
     * dialog starts with the previous choice stored.
     */
    var purposeName: String = ""
    var purposeId: Int = -1
    /**
     * Profile values read from the launching Intent's extras in onCreate and again in updateUi,
     * which displays them. LOCATION also picks the customer or program label in the start dialog.
     */
    var NAME: String = ""
    var EMP_ID: String = ""
    var LOCATION: String = ""
    /**
     * Latest fix, set by onConnected, onLocationChanged and the permission result. startOd,
     * startProgram, endProgram and endOd dereference it with !!, and onSuccessStartProgram saves
     * it as the program's start point.
     */
    var currentLocation: Location? = null
    /**
     * Registered for CONNECTIVITY_ACTION in onResume and unregistered in onPause. Its callbacks
     * reach this activity through the static connectivityReceiverListener set just before
     * registration.
     */
    private var connectivityReceiver: ConnectivityReceiver? = null

    /**
     * Set by injectDependency, which must run before onCreate calls attach and subscribe.
     */
    @Inject
    lateinit var presenter: HomeContract.Presenter

    /**
     * Snapshot of the five time labels taken in onSuccessEndOd, before odEndClick resets those
     * labels to their zero values.
     */
    var successTotalTime: String = ""
    var successOdStart: String = ""
    var successProgramStart: String = ""
    var successProgramEnd: String = ""
    var successOdEnd: String = ""


    /**
     * Android throws when unregistering a receiver that isn't registered. The catch turns that
     * case into a log line, so this is callable whether or not the timer receiver is active.
     */
    fun unregisterdReciver() {
        try {
             unregisterReceiver(broadcastReceiver);
        } catch (e: Exception) {
            e.printStackTrace()
            Log.v(TAG, "unregisterdReciver : " + e.message)
        }
    }

    // Shows the running timer, and ends the OD once the timer has finished
    private val broadcastReceiver = object : BroadcastReceiver() {
        // Handles each TimerService.str_receiver broadcast. Until "timerfinished" is true, the
        // "time" extra is copied as-is into txtTotalTime. A finished flag runs odEndClick locally
        // and sends no end-of-duty request to the presenter.
        override fun onReceive(context: Context, intent: Intent) {
            val time_check = intent.getStringExtra("time")
            val is_over = intent.getBooleanExtra("timerfinished", false)
            if (!is_over) {
                txtTotalTime!!.text = time_check

            } else {
                UiUtils.showToast(this@HomeActivity, "Timier Finished")
                odEndClick()
            }
        }
    }


    // Once back online, a program that went out of range is ended with the stored time and position.
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        showMessage(isConnected)
        if (isConnected) {
            // Both flags must hold: a program is running (KEY_OD_START_PROGRAM) and
            // onLocationChanged has recorded an out-of-range fix. A dialog that is already showing
            // is left alone, so reconnecting twice never stacks two prompts.
            if(SharedPrefsUtils.getBoolean(Constants.KEY_OD_START_PROGRAM,false,this) && SharedPrefsUtils.getBoolean(Constants.KEY_OUT_OF_RANGE, false, this)){
                if(alertDialog != null && alertDialog!!.isShowing){

                }else {
                    alertDialog = UiUtils.showDialog(
                            this@HomeActivity,
                            getString(R.string.your_program_ended),
                            DialogInterface.OnClickListener { di, i ->
                                UiUtils.dismissDialog(alertDialog)
                                // The saved time falls back to the current time when none was
                                // stored. The coordinates are the latest out-of-range fix that
                                // onLocationChanged wrote.
                                var time = SharedPrefsUtils.getString(Constants.KEY_OUT_OF_RANGE_TIME, getCurrentTime(), this)

                                var latitude = SharedPrefsUtils.getString(Constants.KEY_OUT_OF_RANGE_LAT, "", this)

                                var longitude = SharedPrefsUtils.getString(Constants.KEY_OUT_OF_RANGE_LONG, "", this)

                                endProgramOutOfRange(time.toString(), latitude!!.toDouble(), longitude!!.toDouble())
                            })
                }
            }

        }
    }

    /**
     * Order matters. The presenter is injected before attach and subscribe, views are bound before
     * updateUi fills them, and the GoogleApiClient built here is only connected later in onStart.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        connectivityReceiver = ConnectivityReceiver()
        injectDependency()
        // empID, read from SharedPrefs under KEY_EMP_ID, is the first field of every start and end
        // request this screen sends.
        empID = SharedPrefsUtils.getString(Constants.KEY_EMP_ID,"",this).toString()
        presenter.attach(this)
        presenter.subscribe()

        NAME = intent.getStringExtra(Constants.KEY_NAME)
        EMP_ID = intent.getStringExtra(Constants.KEY_USER_EMP_ID)
        LOCATION = intent.getStringExtra(Constants.KEY_LOCATION)


        initView()
        updateUi()


        mGoogleApiClient = GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build()

        mLocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // Below API 23 permissions are granted at install, so only the location-enabled check
        // runs. From 23 on, a missing fine-location permission starts the runtime request instead.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                checkLocation()
            } else {
                checkLocationPermission()
            }
        } else {
            checkLocation()
        }

        // The answer arrives in onSuccessPurposeDetails, which fills purposeList for the
        // start-program spinner.
        presenter.getPurposeDetails()
    }

    /**
     * Binds every view field and wires the menu, history and four stage rows. Each stage row
     * follows the same order: permission check, then location-enabled check, then the request.
     */
    fun initView() {
        imgMenu = findViewById<ImageView>(R.id.img_menu)
        imgProfile = findViewById<CircleImageView>(R.id.img_profile)
        txtName = findViewById<TextView>(R.id.txt_name)
        txtCode = findViewById<TextView>(R.id.txt_code)
        txtDepartment = findViewById<TextView>(R.id.txt_department)
        txtTotalTime = findViewById(R.id.txt_total_time) as TextView
        txtTotalTime?.text = getString(R.string.time_reset_value)
        txtHistory = findViewById(R.id.txt_history) as TextView


        llStart = findViewById(R.id.ll_start) as LinearLayout
        llStartProgram = findViewById(R.id.ll_start_program) as LinearLayout
        llEndProgram = findViewById(R.id.ll_end_program) as LinearLayout
        llEnd = findViewById(R.id.ll_end) as LinearLayout
        imgOdStart = findViewById(R.id.img_od_start) as ImageView
        txtOdStart = findViewById(R.id.txt_od_start) as TextView
        imgStartOdProgram = findViewById(R.id.img_start_od_program) as ImageView
        txtStartProgram = findViewById(R.id.txt_start_program) as TextView
        imgEndOdProgram = findViewById(R.id.img_end_od_program) as ImageView
        txtEndProgram = findViewById(R.id.txt_end_program) as TextView
        imgOdEnd = findViewById(R.id.img_od_end) as ImageView
        txtOdEnd = findViewById(R.id.txt_od_end) as TextView

        rlImgStart = findViewById(R.id.rl_img_start) as RelativeLayout
        rlImgStartProgram =  findViewById(R.id.rl_img_start_program) as RelativeLayout
        rlImgEndProgram = findViewById(R.id.rl_img_end_program) as RelativeLayout
        rlImgEnd = findViewById(R.id.rl_img_end) as RelativeLayout

        imgStart = findViewById(R.id.img_start) as ImageView
        imgStartProgram = findViewById(R.id.img_start_program) as ImageView
        imgEndProgram = findViewById(R.id.img_end_program) as ImageView
        imgEnd = findViewById(R.id.img_end) as ImageView


        txtStart = findViewById(R.id.txt_start) as TextView
        txtStartTime = findViewById(R.id.txt_start_time) as TextView
        txtEndTime = findViewById(R.id.txt_end_time) as TextView
        txtEnd = findViewById(R.id.txt_end) as TextView

        // The menu icon just acts as the back button.
        imgMenu.setOnClickListener {
            onBackPressed()
        }

        txtHistory!!.setOnClickListener {
            val intent = Intent(this, HistoryActivity::class.java)
            startActivity(intent)
        }

        // With permission and location on, the start-of-duty request goes out. Without permission,
        // the tap is recorded in the pending flags so onRequestPermissionsResult can repeat it
        // after a grant. With location off, checkLocation shows the settings alert and nothing is
        // sent.
        llStart!!.setOnClickListener {

            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                        if(checkLocation()) {
                            startOd()
                        }
                } else {
                    ispermissinFromButton = true
                    isPermisionStartOd = true
                    checkLocationPermission()
                }
            } else {
                if(checkLocation()) {
                    startOd()
                }
            }


        }

        llStartProgram!!.setOnClickListener {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

                        showStartProgramDialog()
                        // create must come after showStartProgramDialog, which only prepares
                        // dialogBuilder; the created dialog is kept in startDialog so its own
                        // buttons can cancel it.
                        startDialog = dialogBuilder?.create()!!
                        startDialog!!.show()

                } else {
                    ispermissinFromButton = true
                    isPermisionStartProgram = true
                    checkLocationPermission()
                }
            } else {
                showStartProgramDialog()
                startDialog = dialogBuilder?.create()!!
                startDialog!!.show()
            }

        }

        // End program sends the end request using currentLocation, after the same permission and
        // location checks as the other rows.
        llEndProgram!!.setOnClickListener {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

                        if(checkLocation()) {
                            endProgram()
                        }

                } else {
                    ispermissinFromButton = true
                    isPermisionEndProgram = true
                    checkLocationPermission()
                }
            } else {
                if(checkLocation()) {
                    endProgram()
                }
            }
        }

        // The tap time is written to txtEnd and saved under KEY_OD_END_TIME before the request
        // goes out. onSuccessEndOd later copies it into successOdEnd.
        llEnd!!.setOnClickListener {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                        if(checkLocation()) {
                            setTimetoTextview(txtEnd,Constants.KEY_OD_END_TIME)
                            endOd()
                        }

                } else {
                    ispermissinFromButton = true
                    isPermisionEndOd = true
                    checkLocationPermission()
                }
            } else {
                if(checkLocation()) {
                    setTimetoTextview(txtEnd,Constants.KEY_OD_END_TIME)
                    endOd()
                }
            }
        }

    }


    /**
     * Reads the same three extras as onCreate, then shows the name, EMP_ID after the pre_emp_id
     * prefix, and the location.
     */
    fun updateUi(){

        NAME = intent.getStringExtra(KEY_NAME)
        EMP_ID = intent.getStringExtra(KEY_USER_EMP_ID)
        LOCATION = intent.getStringExtra(KEY_LOCATION)

        txtName.text = NAME
        txtCode.text = getString(R.string.pre_emp_id) +EMP_ID
        txtDepartment.text = LOCATION
    }

    /**
     * Connecting here leads to onConnected, which starts location updates. isActive turns on so
     * out-of-range fixes can open the dialog.
     */
    override fun onStart() {
        super.onStart()
        isActive = true
        if (mGoogleApiClient != null)
            mGoogleApiClient!!.connect()
    }

    /**
     * Turning isActive off stops onLocationChanged from opening dialogs; fixes that arrive
     * meanwhile are still recorded and shown on the next resume.
     */
    override fun onStop() {
        super.onStop()
        isActive = false
        if(mGoogleApiClient!!.isConnected)
            mGoogleApiClient!!.disconnect()
    }

    /**
     * Pairs with the subscribe call in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribe()
    }

    override fun onResume() {
        super.onResume()

        ConnectivityReceiver.connectivityReceiverListener = this
        // Registered on every resume, as onPause unregisters it.
        registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        // Restore the button states from the last known duty/program progress
        is_OD_STARTED = MenuActivity.OD_STARTED
        is_PROGRAM_STARTED = MenuActivity.PROGRAM_STARTED
        is_PROGRAM_ENDED = MenuActivity.PROGRAM_ENDED
        is_OD_ENDED = MenuActivity.OD_ENDED
        // && binds tighter than ||, so this reads as (all four set) or (first three clear).
        // Example: OD_STARTED and PROGRAM_STARTED true, PROGRAM_ENDED false. Neither side holds
        // and PROGRAM_ENDED is false, so the PROGRAM_STARTED branch runs resumeStartOd, then
        // resumeStartProgram.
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
        // The splash flag is cleared before the lock screen opens, so one set flag leads to one
        // lock-screen launch.
        if (Constants.getSplashActivityIsOpen()) {
            Constants.setSplashActivityIsOpen(false)
            startActivity(LockScreenActivity.getIntentOnResume(this))
        }
    }

    /**
     * Both receivers are registered again on the next resume. Each unregister has its own try, so
     * a failure on the first doesn't leave the second registered.
     */
    override fun onPause() {
        super.onPause()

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


    /**
     * Builds the Dagger component with a HomeModule bound to this activity and injects presenter.
     */
    private fun injectDependency() {
        DaggerHomeComponent
                .builder()
                .homeModule(HomeModule(this))
                .build()
                .inject(this)
    }

    /**
     * On success, saves the on-duty master id that later program and end-of-duty requests send. It
     * then moves to the duty-started stage using the returned start time and program status, and
     * clears any previous start point and out-of-range flag. A failed response shows its message
     * in a dialog.
     */
    override fun onSuccessStartOd(startEndProgramResponse: StartEndProgramResponse){
        if(startEndProgramResponse.success){
            Log.v(TAG,"loadDataSuccess : Result :${startEndProgramResponse.message}")

            SharedPrefsUtils.putInt(KEY_ON_DUTY_MASTER_ID,startEndProgramResponse.on_duty_master_ID,this)
            startOdClick(startEndProgramResponse.ODStartTime ?: "",startEndProgramResponse.isProgramStatus)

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
            // This fix becomes the program's start point, which getDistance measures every later
            // fix against. currentLocation must be non-null when the response arrives.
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

    /**
     * Clearing the start point makes getDistance report in range until the next program starts.
     * Clearing KEY_OUT_OF_RANGE lets the next program's first out-of-range fix open its dialog
     * again.
     */
    override fun onSuccessEndProgram(startEndProgramResponse: StartEndProgramResponse) {
        if(startEndProgramResponse.success){
            Log.v(TAG,"loadDataSuccess : Result :${startEndProgramResponse.message}")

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
            // The labels are read before odEndClick, because its call to initiateButtonsVisibility
            // resets them to zero values.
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

    /**
     * A null or empty list leaves purposeList as it was.
     */
    override fun onSuccessPurposeDetails(purposeDetailsResponse: PurposeDetailsResponse) {
        if ((purposeDetailsResponse.data != null) && (purposeDetailsResponse.data!!.size > 0)) {
            Log.v(TAG,"purposeDetailsResponse : ${purposeDetailsResponse.data!!.size}")
            this.loadPurposeDetails(purposeDetailsResponse.data!!)
        }
        }


    /**
     * Marks every stage done, stops the timer and service, resets the saved ids and opens
     * ODCompletedActivity. Its later call to initiateButtonsVisibility sets the four MenuActivity
     * flags back to false, clears KEY_OD_END and restores the first-stage rows, so the screen is
     * already reset underneath ODCompletedActivity.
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


        llEnd?.isEnabled = false
        llEnd?.alpha = 1.0f
        imgOdEnd?.isEnabled = false
        imgOdEnd?.alpha = 1.0f
        txtOdEnd?.isEnabled = false
        txtOdEnd?.alpha = 1.0f
        llEnd?.setBackgroundColor(ContextCompat.getColor(this, R.color.txt_yellow))

        SharedPrefsUtils.putBoolean(Constants.KEY_OD_START, false, this)
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_START_PROGRAM, false, this)
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_END_PROGRAM, false, this)
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_END, true, this)
        // The "finish" key is set true here and set back to false by startOdClick.
        SharedPrefsUtils.putBoolean("finish", true, this)

        // Stop the running on-duty timer
        try {
            TimerService.mTimer!!.cancel()
            TimerService.mTimer!!.purge()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Later reads of these ids get 0 until a new start response stores fresh ones.
        SharedPrefsUtils.putInt(Constants.KEY_ON_DUTY_MASTER_ID, 0, this)
        SharedPrefsUtils.putInt(Constants.KEY_ON_DUTY_PROGRAM_ID, 0, this)
        stopService(Intent(this@HomeActivity, TimerService::class.java))

        unregisterdReciver()
        initiateButtonsVisibility()
        startActivity(Intent(this, ODCompletedActivity::class.java))

    }

    /**
     * Program-ended stage. Flags are set through PROGRAM_ENDED, the End Program row turns yellow
     * and is disabled, Start Program is enabled again as start_another_program, and End Duty
     * becomes tappable.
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

        // Program end time shown and saved under KEY_OD_END_PROGRAM_TIME, which resumeEndProgram
        // reads back.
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
     * Program-running stage, where End Program is the only enabled row. The Start Program row is
     * disabled and yellow, while its image and text keep alpha 1.0 and stay enabled.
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

        // Saved under KEY_OD_START_PROGRAM_TIME so resumeStartProgram can restore the label.
        setTimetoTextview(txtStartTime, Constants.KEY_OD_START_PROGRAM_TIME)
        txtEndTime?.text = "00:00"
        txtEnd?.text = "00:00"
        imgStart?.alpha = 1.0f
        imgStartProgram?.alpha = 1.0f
        imgEndProgram?.alpha = 0.5f
        imgEnd?.alpha = 0.5f
        rlImgStartProgram?.setBackgroundResource(R.drawable.circle_white_home)
        rlImgEndProgram?.setBackgroundResource(R.drawable.circle_light_blue_home)
        llStart?.isEnabled = false
        llStart?.alpha = 0.5f
        imgOdStart?.isEnabled = false
        imgOdStart?.alpha = 0.5f
        txtOdStart?.isEnabled = false
        txtOdStart?.alpha = 0.5f
        llStart?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        llStartProgram?.isEnabled = false
        llStartProgram?.alpha = 1.0f
        imgStartOdProgram?.isEnabled = true
        imgStartOdProgram?.alpha = 1.0f
        txtStartProgram?.isEnabled = true
        txtStartProgram?.alpha = 1.0f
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


    /**
     * Duty-started stage. Saves the state, sets txtStart from odStartTime or the current time,
     * registers the timer receiver, saves the timer start data and restarts TimerService.
     * setStartOdTime throws ParseException for an odStartTime it can't parse, and that reaches the
     * caller before the receiver or service is touched.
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
        SharedPrefsUtils.putBoolean("finish", false, this@HomeActivity)
        // An empty start time means no time came back, so the tap time is used; otherwise the
        // returned time is converted for display.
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
        // Starts delivery of timer broadcasts to broadcastReceiver; onPause, unregisterdReciver
        // and initiateButtonsVisibility undo this.
        registerReceiver(broadcastReceiver, IntentFilter(TimerService.str_receiver))
        // hours is always 0 here, so "0" is what gets saved under "hours".
        val hours = Integer.valueOf("0")
        Calendar.getInstance().apply {
            // Inside apply, time is this Calendar's time, the current moment. Example: program
            // status true but odStartTime fails to parse, so the catch formats the current moment
            // instead.
            simpleDateFormat = SimpleDateFormat(Constants.DATE_FORMAT_HHmmss)
            // The timer counts from the given start time when a program is running, otherwise from now
            if (isProgramStatus) {
                val format = SimpleDateFormat(Constants.DATE_FORMAT_yyyyMMddHHmmssaa)
                try {
                    val currentTimeDate = format.parse(odStartTime)
                    date_time = simpleDateFormat?.format(currentTimeDate.time).toString()
                } catch (e: Exception) {
                    date_time = simpleDateFormat!!.format(time)
                    e.printStackTrace()
                    Log.v(TAG, "CATCH : " + "OD_START_TIME : " + e.message)
                }
            } else {
                date_time = simpleDateFormat!!.format(time)
            }
        }
        // Both values are saved before the service is stopped and started below.
        SharedPrefsUtils.putString("data", date_time, this@HomeActivity)
        SharedPrefsUtils.putString("hours", hours.toInt().toString(), this@HomeActivity)

        // Stopping first ends any running instance, so startService creates a new one instead of
        // reusing it.
        Intent(this@HomeActivity, TimerService::class.java).apply {
            stopService(this)
            startService(this)
        }
    }

    /**
     * First stage. All flags false, start point and out-of-range cleared, labels zeroed, only
     * Start Duty enabled, timer and service stopped. onResume calls it for the idle and fully
     * finished states, and odEndClick calls it at its end.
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
        // KEY_OD_END is cleared so the finished state isn't read again as current.
        val getisODEnd = SharedPrefsUtils.getBoolean(Constants.KEY_OD_END, false, this)
        if (getisODEnd) {
            SharedPrefsUtils.putBoolean(Constants.KEY_OD_END, false, this@HomeActivity)
        }
        // The three steps share one try, so an exception from the first skips the other two and is
        // only logged.
        try {
            TimerService.mTimer!!.cancel()
            stopService(Intent(this@HomeActivity, TimerService::class.java))
            unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.v(TAG, "Exception : " + e.message)
        }
    }


    /**
     * Restores the duty-started stage from the saved KEY_OD_START_TIME (default "00:00") without
     * calling the presenter. Unlike startOdClick, it doesn't rewrite "data" or "hours" before
     * restarting TimerService.
     */
    fun resumeStartOd() {
        registerReceiver(broadcastReceiver, IntentFilter(TimerService.str_receiver))
        val context: Context = this
        val intent = Intent(context, TimerService::class.java)
        // Stopping before starting creates a new service instance, as in startOdClick.
        stopService(intent)
        startService(intent)
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_START, true, context)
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
     * Program-running stage restored from KEY_OD_START_PROGRAM_TIME. It must follow resumeStartOd,
     * which handles the receiver and the service.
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
            // Returns when a dialog is already showing, so the prompt is never stacked. The tap
            // handler ends the program with the stored out-of-range time and position, not the
            // current ones.
            if (alertDialog != null && alertDialog!!.isShowing) {
                return
            } else {
                alertDialog = UiUtils.showDialog(this, getString(R.string.your_program_ended), object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                        UiUtils.dismissDialog(alertDialog as Dialog)

                        val time = SharedPrefsUtils.getString(Constants.KEY_OUT_OF_RANGE_TIME, this@HomeActivity.getCurrentTime().toString(), this@HomeActivity)
                        val latitude = SharedPrefsUtils.getString(Constants.KEY_OUT_OF_RANGE_LAT, "", this@HomeActivity)
                        val longitude = SharedPrefsUtils.getString(Constants.KEY_OUT_OF_RANGE_LONG, "", this@HomeActivity)
                        endProgramOutOfRange(time.toString(), latitude!!.toDouble(), longitude!!.toDouble())
                    }
                })
            }
        }
    }

    /**
     * Program-ended stage restored from KEY_OD_END_PROGRAM_TIME, with Start Program offered as
     * start_another_program and End Duty enabled.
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


    /**
     * Only prepares dialogBuilder with the dialog_start_duty view. Callers create and show the
     * dialog and store it in startDialog, which the Start and Cancel handlers here cancel.
     */
    fun showStartProgramDialog() {
        dialogBuilder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.dialog_start_duty, null)
        dialogBuilder!!.setView(view)
        val spinner = view.findViewById<Spinner>(R.id.spinner_purpose)
        val edt_customer = view.findViewById<EditText>(R.id.edt_customer)
        val edt_description = view.findViewById<EditText>(R.id.edt_description)
        val txtCount = view.findViewById<TextView>(R.id.txt_count)
        val txtStart = view.findViewById(R.id.txt_start) as TextView
        val txtCancel = view.findViewById(R.id.txt_cancel) as TextView
        val txt_customer = view.findViewById(R.id.txt_customer) as TextView
        edt_description.setLines(3)
        edt_description.setHorizontallyScrolling(false)

        var errTitle: String = ""
        // TextUtils.isSales on LOCATION picks the customer or the program label for the name
        // field, and the matching error text for an empty name.
        if (TextUtils.isSales(LOCATION)) {
            txt_customer.text = this.getString(R.string.customer)
            errTitle = this.getString(R.string.err_enter_customer_name)
        } else {
            txt_customer.text = this.getString(R.string.program)
            errTitle = this.getString(R.string.err_enter_program_name)
        }

        // Captured by both listeners: the spinner listener sets it and the Start handler reads it,
        // so the current selection decides the purpose text sent.
        var isOthers: Boolean = false
        txtStart.setOnClickListener {
            // Checks run in this order: purpose chosen, description when its field is visible,
            // then name. The first failure shows its toast and leaves the dialog open.
            if (TextUtils.isEmpty(purposeName) || purposeId == -1) {
                UiUtils.showToast(this, this.getString(R.string.err_select_purpose))
            } else if (edt_description.visibility == View.VISIBLE && TextUtils.isEmpty(edt_description.text.toString())) {
                UiUtils.showToast(this, this.getString(R.string.err_enter_description))
            } else if (TextUtils.isEmpty(edt_customer.text.toString())) {
                UiUtils.showToast(this, errTitle)
            } else {
                // With location off, checkLocation shows the settings alert and the dialog stays
                // open with its input. On success, the request is sent and the dialog is cancelled
                // without waiting for the response.
                if (checkLocation()) {
                    startProgram(edt_customer.text.toString(), edt_description.text.toString(), isOthers)
                    if (startDialog != null)
                        startDialog!!.cancel()
                }
            }
        }

        txtCancel.setOnClickListener {
            if (startDialog != null)
                startDialog!!.cancel()
        }

        // Each list item's text comes from its own toString, shown with item_purpose_spinner.
        val adapter = ArrayAdapter(this, R.layout.item_purpose_spinner, purposeList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner!!.adapter = adapter

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
                // Positions line up with purposeList because the adapter is built from that same
                // list.
                purposeId = purposeList!!.get(position).PURPOSE_ID
                purposeName = "" + purposeList!!.get(position).purpose_name

                // Choosing an Others purpose shows the description field and its counter, which
                // makes the description required; any other purpose hides both.
                isOthers = TextUtils.isOthers(purposeName)
                if (isOthers) {
                    edt_description.visibility = View.VISIBLE
                    txtCount.visibility = View.VISIBLE
                } else {
                    edt_description.visibility = View.GONE
                    txtCount.visibility = View.GONE
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        edt_description.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Shows how many characters the description holds
                txtCount.text = (s?.length ?: 0).toString()
            }
        })
    }

    /**
     * Delegates to the progress helpers on BaseActivity.
     */
    override fun showProgress(show: Boolean) {
        if (show)
            showProgress(this)
        else
            hideProgress()
    }


    /**
     * Shows the presenter's error text in a dialog that closes on its button; the text is also
     * logged.
     */
    override fun showErrorMessage(error: String) {
        Log.v(TAG, " : showErrorMessage :" + error)
        alertDialog = UiUtils.showDialog(this, error, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                UiUtils.dismissDialog(alertDialog)
            }
        })
    }


    /**
     * Same one-button dialog as showErrorMessage, used for network failures reported by the
     * presenter.
     */
    override fun onNetworkException(message: String) {
        alertDialog = UiUtils.showDialog(this, message, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                UiUtils.dismissDialog(alertDialog)

            }
        })
    }


    /**
     * Formats the current time with Constants.DATE_FORMAT_HHmm, shows it in the given view when
     * one is passed, and saves the same string under key. The resume methods read these keys back.
     */
    private fun setTimetoTextview(tv_time_editor: TextView?, key: String) {
        val calendar: Calendar? = Calendar.getInstance()
        val dtformat = Constants.DATE_FORMAT_HHmm
        simpleDateFormat = SimpleDateFormat(dtformat)
        val time = "" + (if (simpleDateFormat != null) simpleDateFormat!!.format(calendar?.time) else null)
        if (tv_time_editor != null) {
            tv_time_editor.text = time
        }
        SharedPrefsUtils.putString(key + "", time, this)
    }


    /**
     * Parses the given start time with Constants.DATE_FORMAT_yyyyMMddHHmmssaa and reformats it
     * with Constants.DATE_FORMAT_HHmm for the label and the saved key. A string that doesn't match
     * throws ParseException.
     */
    @Throws(ParseException::class)
    fun setStartOdTime(tv_time_editor: TextView?, key: String?, odStartTime: String) {
        val dtformat = Constants.DATE_FORMAT_HHmm
        simpleDateFormat = SimpleDateFormat(dtformat)
        val sdf = SimpleDateFormat(Constants.DATE_FORMAT_yyyyMMddHHmmssaa)
        val mDate = sdf.parse(odStartTime)
        val timeInMilliseconds = mDate.time
        val time = "" + (if (simpleDateFormat != null) simpleDateFormat!!.format(timeInMilliseconds) else null)
        if (tv_time_editor != null) {
            tv_time_editor.text = time
        }
        SharedPrefsUtils.putString(key + "", time, this)
    }


    /**
     * Returns the latitude as text, or "" when currentLocation is null, because the !! throw is
     * caught here.
     */
    fun getLatitude(): String? {
        try {
            return currentLocation!!.latitude.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Same as getLatitude, for longitude.
     */
    fun getLongitude(): String? {
        try {
            return currentLocation!!.longitude.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Timestamp in Constants.DATE_FORMAT_yyyyMMddHHmmss, used as the event time of every request
     * and of the out-of-range record.
     */
    fun getCurrentTime(): String {
        val calendar: Calendar? = Calendar.getInstance()
        val dtformat = Constants.DATE_FORMAT_yyyyMMddHHmmss
        simpleDateFormat = SimpleDateFormat(dtformat)
        return if (simpleDateFormat != null) simpleDateFormat!!.format(calendar?.time) else ""
    }

    /**
     * Runs Geocoder twice on the calling thread for the full address and the short place name. The
     * response arrives in onSuccessStartOd.
     */
    fun startOd() {
        val request = ProgramStartOdRequest(empID, getCurrentTime().toString(), getLatitude().toString(), getLongitude().toString(), getFullAddress(currentLocation!!.latitude, currentLocation!!.longitude), getlocationName(currentLocation!!.latitude, currentLocation!!.longitude), Constants.typeStartOd)
        presenter.ProgramStartOdDetails(request)
    }

    /**
     * The master id defaults to -1 when none is saved. The purpose text sent is the typed
     * description for an Others purpose and the spinner's name otherwise.
     */
    fun startProgram(customer: String, purposeDesc: String, isOthers: Boolean) {
        val request = ProgramStartRequest(empID,
                SharedPrefsUtils.getInt(Constants.KEY_ON_DUTY_MASTER_ID, -1, this).toString() + "",
                getCurrentTime().toString(),
                getlocationName(currentLocation!!.latitude, currentLocation!!.longitude),
                getLatitude().toString(), getLongitude().toString(), getFullAddress(currentLocation!!.latitude, currentLocation!!.longitude),
                purposeId.toString() + "",
                customer,
                if (isOthers) purposeDesc else purposeName,
                Constants.typeStartProgram)
        presenter.ProgramStartDetails(request)
    }

    /**
     * Both ids default to 0 when unset, the same value odEndClick resets them to. The response
     * arrives in onSuccessEndProgram.
     */
    fun endProgram() {
        val request = ProgramEndRequest(
                empID,
                SharedPrefsUtils.getInt(Constants.KEY_ON_DUTY_MASTER_ID, 0, this).toString() + "",
                SharedPrefsUtils.getInt(Constants.KEY_ON_DUTY_PROGRAM_ID, 0, this).toString() + "",
                getCurrentTime().toString(),
                getlocationName(currentLocation!!.latitude, currentLocation!!.longitude),
                getLatitude().toString(), getLongitude().toString(), getFullAddress(currentLocation!!.latitude, currentLocation!!.longitude),
                Constants.typeEndProgram)
        presenter.ProgramEndDetails(request)
    }

    /**
     * Takes time and position as arguments instead of reading currentLocation, so the request
     * carries the recorded out-of-range fix even after the user has moved.
     */
    fun endProgramOutOfRange(time: String, lattitude: Double, longitude: Double) {
        val request = ProgramEndRequest(
                empID,
                SharedPrefsUtils.getInt(Constants.KEY_ON_DUTY_MASTER_ID, 0, this).toString() + "",
                SharedPrefsUtils.getInt(Constants.KEY_ON_DUTY_PROGRAM_ID, 0, this).toString() + "",
                time,
                getlocationName(lattitude, longitude),
                lattitude.toString() + "", longitude.toString() + "", getFullAddress(lattitude, longitude),
                Constants.typeEndProgram)
        presenter.ProgramEndDetails(request)
    }

    /**
     * The master id defaults to -1. The response arrives in onSuccessEndOd, which takes the label
     * snapshot and runs odEndClick.
     */
    fun endOd() {
        val request = ProgramEndOdRequest(empID,
                SharedPrefsUtils.getInt(Constants.KEY_ON_DUTY_MASTER_ID, -1, this).toString() + "",
                getCurrentTime().toString(),
                getLatitude().toString(), getLongitude().toString(), getFullAddress(currentLocation!!.latitude, currentLocation!!.longitude),
                getlocationName(currentLocation!!.latitude, currentLocation!!.longitude),
                Constants.typeEndOd)
        presenter.ProgramEndOdDetails(request)
    }

    /**
     * Asks the client to reconnect at once; onConnected then requests location updates again.
     */
    override fun onConnectionSuspended(cause: Int) {
        Log.i(TAG, "Connection Suspended")
        mGoogleApiClient!!.connect()
    }

    /**
     * Only logged, so location then comes only from the permission result's last-location lookup.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Log.i(TAG, "Connection failed. Error: " + connectionResult.errorCode)
    }

    //For Location

    override fun onLocationChanged(location: Location) {
        // currentLocation is updated first, before any step in the try that could throw, so the
        // request builders always see the newest fix.
        this.currentLocation = location
        val msg = "Updated Location: Latitude " + location.latitude.toString() + " : " + location.longitude

        // The geocoded address is only logged here, at the cost of one Geocoder lookup per fix.
        val address = getFullAddress(location.latitude, location.longitude)
        Log.v(TAG, "address : " + address)
        Log.v(TAG, "onLocationChanged : " + msg)

        try {
            if (!TextUtils.isEmpty(location.latitude.toString()) && !TextUtils.isEmpty(location.longitude.toString())) {
                // getDistance returns true inside the radius, so negating it gives out of range.
                // With no start point saved, the result is in range.
                val isOutOfRange = !getDistance(location.latitude, location.longitude)

                if (isOutOfRange && SharedPrefsUtils.getBoolean(Constants.KEY_OD_START_PROGRAM, false, this)) {

                    // Read before the write below, so only the transition from not recorded to
                    // recorded can open the dialog.
                    val wasOutOfRange = SharedPrefsUtils.getBoolean(Constants.KEY_OUT_OF_RANGE, false, this)
                    SharedPrefsUtils.putBoolean(Constants.KEY_OUT_OF_RANGE, true, this)
                    SharedPrefsUtils.putString(Constants.KEY_OUT_OF_RANGE_TIME, getCurrentTime(), this)
                    SharedPrefsUtils.putString(Constants.KEY_OUT_OF_RANGE_LAT, location.latitude.toString(), this)
                    SharedPrefsUtils.putString(Constants.KEY_OUT_OF_RANGE_LONG, location.longitude.toString(), this)

                    // Only the running program's first out-of-range fix opens the dialog (the flag is
                    // cleared when a program ends). Later fixes only update the stored values.
                    if (isActive && !wasOutOfRange) {
                        // A dialog that is already showing is left as it is; the stored values
                        // still change under it.
                        if (alertDialog != null && alertDialog!!.isShowing) {

                        } else {
                            alertDialog = UiUtils.showDialog(this@HomeActivity,
                                    getString(R.string.your_program_ended),
                                    DialogInterface.OnClickListener { di, i ->
                                        UiUtils.dismissDialog(alertDialog)

                                        // Values are read back from SharedPrefs at tap time, so
                                        // the request carries the latest out-of-range fix.
                                        endProgramOutOfRange(SharedPrefsUtils.getString(Constants.KEY_OUT_OF_RANGE_TIME, getCurrentTime(), this@HomeActivity).toString(),
                                                SharedPrefsUtils.getString(Constants.KEY_OUT_OF_RANGE_LAT, "", this@HomeActivity)!!.toDouble(),
                                                SharedPrefsUtils.getString(Constants.KEY_OUT_OF_RANGE_LONG, "", this@HomeActivity)!!.toDouble())

                                    })
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.v(TAG, "Exception : onLocationChanged : " + ex.message)
        }
    }

    /**
     * Returns without updates when neither fine nor coarse location is granted. Otherwise it
     * requests updates and seeds currentLocation from the last known location when the provider
     * has one.
     */
    override fun onConnected(bundle: Bundle?) {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return
        }
        startLocationUpdates()

        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient)

        // With no last location, currentLocation stays as it was until onLocationChanged delivers
        // the first fix.
        if (mLocation == null) {
            startLocationUpdates()
        } else {
            this.currentLocation = mLocation
        }
    }

    /**
     * Checks whether location is enabled and asks the user to enable it if not
     **/
    private fun checkLocation(): Boolean {
        if (!isLocationEnabled()) {
            showAlert()
        }

        // showAlert returns at once without waiting for the user, so this returns false while
        // location is still off and the user has to tap again after turning it on.
        return isLocationEnabled()
    }

    /**
     * Location counts as on when either the GPS or the network provider is enabled.
     */
    private fun isLocationEnabled(): Boolean {
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * The positive button opens the system location settings; Cancel just closes the alert.
     */
    private fun showAlert() {
        val dialog = android.app.AlertDialog.Builder(this)
        dialog.setTitle("Enable Location")
                .setMessage("Your Locations Settings is set to 'Off'.\nPlease Enable Location to use this app")
                .setPositiveButton("Location Settings") { paramDialogInterface, paramInt ->
                    val myIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(myIntent)
                }
                .setNegativeButton("Cancel") { paramDialogInterface, paramInt -> }
        dialog.show()
    }

    /**
     * call location update bases on minimum time
     */
    protected fun startLocationUpdates() {
        // Create the location request
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL)
        // Request location updates
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return
        }
        // Fixes arrive in onLocationChanged, since this activity is the listener.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this)
    }

    /**
     * Returns the first address line of the first Geocoder result. Any failure, including an empty
     * result list, yields "".
     */
    fun getFullAddress(latitude: Double, longitude: Double): String {
        val geocoder = Geocoder(this, Locale.getDefault())

        try {

            val listAddress = geocoder.getFromLocation(latitude, longitude, 1)

            //get full address
            val fullAddress = listAddress[0].getAddressLine(0)

            return fullAddress

        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Shortens the first address line to its first three comma-separated parts and returns "" on
     * any failure.
     */
    fun getlocationName(latitude: Double, longitude: Double): String {
        val geocoder = Geocoder(this, Locale.getDefault())

        try {

            val listAddress = geocoder.getFromLocation(latitude, longitude, 1)

            //get full address
            var fullAddress = listAddress[0].getAddressLine(0)

            //split individual values
            val locationArray = fullAddress.split(",")

            // Example: "a,b,c,d" splits into four parts; the loop builds "a, b, c, " and the
            // substring drops the trailing ", ", giving "a, b, c". With fewer than three parts the
            // line is returned unchanged.
            if (locationArray.size >= 3) {
                var address = ""

                for (i in 0..2) {
                    address += locationArray[i] + ", "
                }

                fullAddress = address.substring(0, address.length - 2)
            }

            return fullAddress

        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

    }

    /**
     * Replaces the list wholesale; an open dialog keeps the adapter it was built with.
     */
    fun loadPurposeDetails(list: List<PurposeDetailData>) {
        this.purposeList = list
    }

    /**
     * Does nothing when permission is already held. After a refusal where Android asks for a
     * rationale, an explanation dialog runs first and its OK button makes the request; otherwise
     * the request goes out directly.
     */
    private fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.


                AlertDialog.Builder(this)
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", DialogInterface.OnClickListener { dialogInterface, i ->
                            //Prompt the user once explanation has been shown
                            ActivityCompat.requestPermissions(this@HomeActivity,
                                    arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                                    REQUEST_LOCATION_CODE)
                        })
                        .create()
                        .show()


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                        REQUEST_LOCATION_CODE)
            }
        }
    }

    /**
     * Only REQUEST_LOCATION_CODE is handled. An empty result array means the request was cancelled
     * and falls into the denied branch.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_LOCATION_CODE -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty()
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this,
                                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        // Replaces the client built in onCreate and connects it at once, so
                        // location updates start without waiting for the next onStart.
                        mGoogleApiClient = GoogleApiClient.Builder(this)
                                .addConnectionCallbacks(this)
                                .addOnConnectionFailedListener(this)
                                .addApi(LocationServices.API)
                                .build()
                        mLocationManager = getSystemService(LOCATION_SERVICE) as LocationManager

                        //GoogleApiClient
                        if (mGoogleApiClient != null) {
                            mGoogleApiClient!!.connect()
                        }
                        // Only shows the settings alert when location is off; the button replay
                        // below doesn't check location again.
                        checkLocation()

                        var fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

                        // The pending action is replayed only when the provider returns a last
                        // location. With a null location the pending flags stay set for a later
                        // grant.
                        fusedLocationProviderClient.lastLocation
                                .addOnSuccessListener(this, object : OnSuccessListener<Location> {
                                    override fun onSuccess(location: Location?) {

                                        // Got last known location. In some rare situations this can be null.
                                        if (location == null) {
                                        } else {

                                            mLocation = location
                                            this@HomeActivity.currentLocation = location

                                            if (ispermissinFromButton) {

                                                ispermissinFromButton = false

                                                // Priority order: end duty, end program, start
                                                // program, start duty. When ispermissinFromButton is
                                                // set with no specific flag, start duty is the
                                                // fallback.
                                                if (isPermisionEndOd) {
                                                    isPermisionEndOd = false

                                                    setTimetoTextview(txtEnd, Constants.KEY_OD_END_TIME)
                                                    endOd()

                                                } else if (isPermisionEndProgram) {
                                                    isPermisionEndProgram = false
                                                    endProgram()

                                                } else if (isPermisionStartProgram) {
                                                    isPermisionStartProgram = false

                                                    showStartProgramDialog()
                                                    startDialog = dialogBuilder?.create()!!
                                                    startDialog!!.show()

                                                } else if (isPermisionStartOd) {
                                                    isPermisionStartOd = false

                                                    startOd()
                                                } else {
                                                    startOd()
                                                }
                                            }
                                        }
                                    }
                                })
                    }

                } else {
                    // permission denied
                    UiUtils.showToast(this, "Permission denied!")
                }
                return
            }
        }
    }

    /**
     * Returns true when the fix lies within the configured radius of the saved program start
     * point, measured with Location.distanceTo in meters. Example: a fix 350 m from the start
     * point with the default radius "400" gives 350 <= 400, so true; at 450 m it returns false.
     */
    private fun getDistance(currentLattitude: Double, currentLongitude: Double): Boolean {
        try {
            Log.v(TAG, "Second Point : latitude - " + currentLattitude + " longitude - " + currentLongitude)

            val startLat = SharedPrefsUtils.getString(Constants.KEY_START_LAT, "", this)
            val startLong = SharedPrefsUtils.getString(Constants.KEY_START_LONG, "", this)

            // No saved start point means no program is being tracked, which counts as in range.
            if (!TextUtils.isEmpty(startLat) && !TextUtils.isEmpty(startLong)) {
                val locationA = Location("point A")

                locationA.setLatitude(startLat!!.toDouble())
                locationA.setLongitude(startLong!!.toDouble())

                val locationB = Location("point B")

                locationB.setLatitude(currentLattitude)
                locationB.setLongitude(currentLongitude)

                var distance = 0f

                distance = locationB.distanceTo(locationA)

                if (distance <= 0f) {
                    distance = 0f
                }

                // Used when no radius has been configured; it is parsed as meters with toFloat.
                val configRadius = SharedPrefsUtils.getString(Constants.KEY_CONFIG_RADIUS, "400", this)

                val inRadius = configRadius!!.toFloat()

                val isWithinCircle = distance <= inRadius

                Log.v(TAG, "distanceInMeters : " + distance.toString())
                Log.v(TAG, "distance : " + inRadius.toString())
                Log.v(TAG, "isWithinCircle : " + isWithinCircle.toString())

                return isWithinCircle

            } else {
                return true
            }

        } catch (e: Exception) {
            e.printStackTrace()
            Log.v(TAG, "Exception : " + e.message)

            // Any exception, such as a saved value that isn't a number, also counts as in range,
            // so no out-of-range record is made.
            return true
        }
    }

    /**
     * Offline shows a snackbar until it is dismissed; coming back online dismisses the last one
     * shown.
     */
    private fun showMessage(isConnected: Boolean) {
        if (!isConnected) {
            mSnackBar = Snackbar.make(findViewById(R.id.cl_root), "You are offline now.", Snackbar.LENGTH_LONG);
            // The duration is raised to indefinite before show, so the bar stays up until
            // reconnection.
            mSnackBar?.setDuration(Snackbar.LENGTH_INDEFINITE)
            mSnackBar?.show()
        } else {
            mSnackBar?.dismiss()
        }

    }
}
