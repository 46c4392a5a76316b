package com.obteren.network.ui.home

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationServices
import com.obteren.network.R
import com.obteren.network.base.BaseActivity
import com.obteren.network.services.connectivity.ConnectivityReceiver
import com.obteren.network.ui.history.HistoryActivity
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import com.obteren.network.utils.UiUtils
import de.hdodenhof.circleimageview.CircleImageView
import javax.inject.Inject

/**
 * Home screen for the start and end of the day and of each program, reacting to location,
 * permission and connectivity changes.
 */
class HomeActivity : BaseActivity(), HomeContract.View, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, ConnectivityReceiver.ConnectivityReceiverListener {

    private var mLocationManager: LocationManager? = null
    private var mGoogleApiClient: GoogleApiClient? = null


    @Inject lateinit var presenter: HomeContract.Presenter

    private var connectivityReceiver: ConnectivityReceiver? = null
    var dialogBuilder: AlertDialog.Builder? = null
    var startDialog: AlertDialog? = null

    lateinit var imgMenu: ImageView
    lateinit var imgProfile: CircleImageView
    lateinit var txtName: TextView
    lateinit var txtCode: TextView
    lateinit var txtDepartment: TextView
    private var txtTotalTime: TextView? = null
    var txtHistory: TextView? = null

    var llStart: LinearLayout? = null
    var llStartProgram: LinearLayout? = null
    var llEndProgram: LinearLayout? = null
    var llEnd: LinearLayout? = null

    var imgOdStart: ImageView? = null
    var txtOdStart: TextView? = null
    var imgStartOdProgram: ImageView? = null
    var txtStartProgram: TextView? = null
    var imgEndOdProgram: ImageView? = null
    var txtEndProgram: TextView? = null
    var imgOdEnd: ImageView? = null
    var txtOdEnd: TextView? = null


    var rlImgStart: RelativeLayout? = null
    var rlImgStartProgram: RelativeLayout? = null
    var rlImgEndProgram: RelativeLayout? = null
    var rlImgEnd: RelativeLayout? = null



    var imgStart: ImageView? = null
    var imgStartProgram: ImageView? = null
    var imgEndProgram: ImageView? = null
    var imgEnd: ImageView? = null


    var txtStart: TextView? = null
    var txtStartTime: TextView? = null
    var txtEndTime: TextView? = null
    var txtEnd: TextView? = null


    private lateinit var NAME:String
    private lateinit var EMP_ID:String
    private lateinit var LOCATION:String


    // Once back online, a program that went out of range is ended with the stored time and position.
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        if (isConnected) {
            // Acts only when a program is running and it has also been flagged out of range;
            // reconnecting in any other state does nothing.
            if(SharedPrefsUtils.getBoolean(Constants.KEY_OD_START_PROGRAM,false,this) && SharedPrefsUtils.getBoolean(Constants.KEY_OUT_OF_RANGE, false, this)){
                // Skips when the dialog is already showing, so repeated connectivity events do not
                // stack several "program ended" dialogs.
                if(alertDialog != null && alertDialog!!.isShowing){

                }else {
                    alertDialog = UiUtils.showDialog(
                            this@HomeActivity,
                            getString(R.string.your_program_ended),
                            DialogInterface.OnClickListener { di, i ->
                                UiUtils.dismissDialog(alertDialog)
                                // Falls back to the current time when no out-of-range time was
                                // stored, so the program still ends with some time.
                                var time = SharedPrefsUtils.getString(Constants.KEY_OUT_OF_RANGE_TIME, getCurrentTime(), this)

                                var latitude = SharedPrefsUtils.getString(Constants.KEY_OUT_OF_RANGE_LAT, "", this)

                                var longitude = SharedPrefsUtils.getString(Constants.KEY_OUT_OF_RANGE_LONG, "", this)

                                // The stored coordinates are kept as strings and parsed to doubles
                                // here before ending the program.
                                endProgramOutOfRange(time.toString(), latitude!!.toDouble(), longitude!!.toDouble())
                            })
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        connectivityReceiver = ConnectivityReceiver()
        // Registered before anything else so connectivity changes are seen for the whole life of
        // the screen.
        registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // Must run before the presenter is attached, because the lateinit presenter is only set by
        // injection.
        injectDependency()
        setEmpID(SharedPrefsUtils.getString(Constants.KEY_EMP_ID,"",this).toString())
        presenter.attach(this)
        presenter.subscribe()

        // These extras are assigned to non-null properties, so the starting intent must carry the
        // name, employee id and location keys or this line throws.
        NAME = intent.getStringExtra(Constants.KEY_NAME)
        EMP_ID = intent.getStringExtra(Constants.KEY_USER_EMP_ID)
        LOCATION = intent.getStringExtra(Constants.KEY_LOCATION)


        // Views are bound before updateUi and before any listener can fire; the lateinit view
        // fields throw if read earlier.
        initView()
        updateUi()


        mGoogleApiClient = GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build()

        mLocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // Runtime location permission applies only from API 23; below that it is granted at
        // install, so location is checked directly.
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

        presenter.getPurposeDetails()
    }

    fun initView() {
        imgMenu = findViewById<ImageView>(R.id.img_menu)
        imgProfile = findViewById<CircleImageView>(R.id.img_profile)
        txtName = findViewById<TextView>(R.id.txt_name)
        txtCode = findViewById<TextView>(R.id.txt_code)
        txtDepartment = findViewById<TextView>(R.id.txt_department)
        txtTotalTime = findViewById(R.id.txt_total_time) as TextView
        // The total time starts at the reset value until real data replaces it.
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

        // The menu icon acts as back navigation rather than opening a menu.
        imgMenu.setOnClickListener {
            onBackPressed()
        }

        txtHistory!!.setOnClickListener {
            val intent = Intent(this, HistoryActivity::class.java)
            startActivity(intent)
        }

        // Each action button follows the same rule: with permission granted it proceeds only when
        // checkLocation returns true; otherwise it sets flags naming the pending action and asks
        // for permission.
        llStart!!.setOnClickListener {

            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                        if(checkLocation()) {
                            startOd()
                        }
                } else {
                    // Records that the request came from the start button, so the permission
                    // result can tell which action asked for it.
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

                        // Unlike the other buttons, starting a program does not call checkLocation
                        // first; it only needs the permission.
                        showStartProgramDialog()
                        // The dialog is built from dialogBuilder, which showStartProgramDialog
                        // must have set, or the non-null assertion throws.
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

        llEnd!!.setOnClickListener {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                        if(checkLocation()) {
                            // The end time is written to the text view and stored under
                            // KEY_OD_END_TIME before endOd runs.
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


}
