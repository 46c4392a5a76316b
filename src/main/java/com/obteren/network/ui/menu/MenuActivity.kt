/*
 * Shows the main menu for a signed-in employee and binds each menu tile to a web page or a screen.
 * onCreate marks the device verified, reads the stored employee id, wires up the injected
 * presenter and reads the verify-device and user-details extras from the launching intent. If the
 * verify-device response reports an on-duty session that was started but not fully closed,
 * onCreate stores that session through setPreferance and jumps straight to HomeActivity. Otherwise
 * onResume fills the header, either from the passed user details or through a presenter request
 * that answers via onSuccessUserDetails and updateUi. The four on-duty flags live in the companion
 * object, so every instance shares them.
 */
package com.obteren.network.ui.menu

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obteren.network.R
import com.obteren.network.base.BaseActivity
import com.obteren.network.dagger.components.DaggerMenuComponent
import com.obteren.network.dagger.module.MenuModule
import com.obteren.network.data.model.request.UserDetailsRequest
import com.obteren.network.data.model.response.DeviceODDetails
import com.obteren.network.data.model.response.UserDetailsData
import com.obteren.network.data.model.response.UserDetailsResponse
import com.obteren.network.data.model.response.VerifyDeviceResponse
import com.obteren.network.ui.home.HomeActivity
import com.obteren.network.ui.lock.LockScreenActivity
import com.obteren.network.ui.settings.SettingsActivity
import com.obteren.network.ui.webview.WebviewActivity
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import com.obteren.network.utils.TextUtils
import com.obteren.network.utils.UiUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import javax.inject.Inject

class MenuActivity : BaseActivity(), MenuContract.View {
    val TAG: String = MenuActivity::class.java.name
    @Inject
    lateinit var presenter: MenuContract.Presenter
    lateinit var imgProfile: CircleImageView
    lateinit var imgSettings: ImageView
    lateinit var llAttendance: LinearLayout
    lateinit var llApplyLeave: LinearLayout
    lateinit var llPendingApprovals: LinearLayout
    lateinit var llPermission: LinearLayout
    lateinit var llCompensatoryOff: LinearLayout
    lateinit var llTravel: LinearLayout
    lateinit var llPayslip: LinearLayout
    lateinit var llOnduty: LinearLayout
    lateinit var llPo: LinearLayout
    lateinit var llSeperation: LinearLayout
    /**
     * Both extras are read in onCreate. userDetailsData decides in onResume whether a presenter
     * request is needed.
     */
    var verifyDeviceResponse: VerifyDeviceResponse? = null
    var userDetailsData: UserDetailsData? = null
    lateinit var txtName: TextView
    lateinit var txtEmpId: TextView
    lateinit var txtEmpLocation: TextView
    /**
     * These three start empty and are filled by updateUi or by the resume branch in onCreate. A
     * tap on the on-duty tile before either runs sends empty strings to HomeActivity.
     */
    var NAME: String = ""
    var EMP_ID: String = ""
    var LOCATION: String = ""
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        // This runs before anything else, so the flag is stored even when onCreate returns early
        // for a resumed on-duty session.
        SharedPrefsUtils.setIsVerified(true, this)
        // The id is read once here, and getUserDetails builds its request from this value.
        empID = SharedPrefsUtils.getString(Constants.KEY_EMP_ID, "", this).toString()
        // Injection has to come first because presenter is lateinit and would throw if read
        // earlier. attach hands the presenter this view before subscribe starts its work.
        injectDependency()
        presenter.attach(this)
        presenter.subscribe()
        // Either extra may be absent, which leaves its field null. The resume check below and
        // onResume both handle that null.
        verifyDeviceResponse = getIntent().getParcelableExtra(Constants.KEY_VERIFYDEVICE_RESPONSE)
        userDetailsData = getIntent().getParcelableExtra(Constants.KEY_USERDATA)
        imgSettings = findViewById(R.id.img_settings)
        llAttendance = findViewById(R.id.ll_attendance)
        llPo = findViewById(R.id.ll_approve_po)
        llApplyLeave = findViewById(R.id.ll_apply_leave)
        llOnduty = findViewById(R.id.ll_onduty)
        llPermission = findViewById(R.id.ll_permission)
        llCompensatoryOff = findViewById(R.id.ll_compensatory_off)
        llTravel = findViewById(R.id.ll_travel)
        llPayslip = findViewById(R.id.ll_payslip)
        llPendingApprovals = findViewById(R.id.ll_approvals)
        llSeperation = findViewById(R.id.ll_seperation)
        imgProfile = findViewById(R.id.img_profile)
        txtName = findViewById(R.id.txt_name)
        txtEmpId = findViewById(R.id.txt_emp_id)
        txtEmpLocation = findViewById(R.id.txt_emp_location)
        imgSettings.setOnClickListener(View.OnClickListener {
            val intent = Intent(this@MenuActivity, SettingsActivity::class.java)
            startActivity(intent)
        })
        llAttendance.setOnClickListener(View.OnClickListener {
            // Each web tile reads the employee id from preferences at tap time rather than using
            // the cached empID, appends it to a page address and passes it to gotoWeb.
            gotoWeb("https://hrms.portal.example/mobileAttendancePage.aspx?emp=" + SharedPrefsUtils.getString(Constants.KEY_EMP_ID, "", this))
        })
        llApplyLeave.setOnClickListener(View.OnClickListener {
            gotoWeb("https://hrms.portal.example/mobileLeaveForm.aspx?emp=" + SharedPrefsUtils.getString(Constants.KEY_EMP_ID, "", this))
        })
        llPendingApprovals.setOnClickListener(View.OnClickListener {
            gotoWeb("https://hrms.portal.example/mobileApprovals.aspx?emp=" + SharedPrefsUtils.getString(Constants.KEY_EMP_ID, "", this))
        })
        llPermission.setOnClickListener(View.OnClickListener {
            gotoWeb("https://hrms.portal.example/mobilePermissionForm.aspx?emp=" + SharedPrefsUtils.getString(Constants.KEY_EMP_ID, "", this))
        })
        llCompensatoryOff.setOnClickListener(View.OnClickListener {
            gotoWeb("https://hrms.portal.example/mobileCompensatoryOffForm.aspx?emp=" + SharedPrefsUtils.getString(Constants.KEY_EMP_ID, "", this))
        })
        llTravel.setOnClickListener(View.OnClickListener {
            gotoWeb("https://hrms.portal.example/mobileTravelDesk.aspx?emp=" + SharedPrefsUtils.getString(Constants.KEY_EMP_ID, "", this))
        })
        llPayslip.setOnClickListener(View.OnClickListener {
            gotoWeb("https://hrms.portal.example/mobilePayslip.aspx?emp=" + SharedPrefsUtils.getString(Constants.KEY_EMP_ID, "", this))
        })
        llPo.setOnClickListener(View.OnClickListener {
            gotoWeb("http://203.0.113.42:1935/STD_PO123/index.jsp?emp_id=" + SharedPrefsUtils.getString(Constants.KEY_EMP_ID, "", this))
        })
        llSeperation.setOnClickListener(View.OnClickListener {
            gotoWeb("https://hrms.portal.example/mobileESeparation.aspx?emp=" + SharedPrefsUtils.getString(Constants.KEY_EMP_ID, "", this))
        })
        // This tile passes the cached header values, so HomeActivity receives whatever updateUi
        // last set.
        llOnduty.setOnClickListener(View.OnClickListener {
            val intent = Intent(this@MenuActivity, HomeActivity::class.java)
            intent.putExtra(Constants.KEY_NAME, NAME)
            intent.putExtra(Constants.KEY_USER_EMP_ID, EMP_ID)
            intent.putExtra(Constants.KEY_LOCATION, LOCATION)
            startActivity(intent)
        })
        // Decides whether to resume an on-duty session. For example, flags true, true, false,
        // false fail the all-true test but pass the any-of-first-three test, so the session is
        // restored. All four true, all false, or only OD_ENDED true fall through to the
        // lock-screen check.
        if (verifyDeviceResponse != null) {
            if (verifyDeviceResponse!!.ODStatus != null) {
                val status = verifyDeviceResponse!!.ODStatus!!
                // These assignments write the shared companion flags. Later readers therefore see
                // this response's values even when no session is resumed.
                OD_STARTED = status.getOD_STARTED()
                PROGRAM_STARTED = status.getPROGRAM_STARTED()
                PROGRAM_ENDED = status.getPROGRAM_ENDED()
                OD_ENDED = status.getOD_ENDED()
                if (OD_STARTED && PROGRAM_STARTED && PROGRAM_ENDED && OD_ENDED) {
                    // every on-duty stage is finished, nothing to resume
                } else if (OD_STARTED || PROGRAM_STARTED || PROGRAM_ENDED) {
                    // The first ODDetails entry supplies the ids, start coordinates and program
                    // times, while the last entry supplies the on-duty start time. With a single
                    // entry, both are the same record. An empty list throws here.
                    val deviceODDetails = verifyDeviceResponse!!.ODDetails!![0]
                    setPreferance(deviceODDetails, verifyDeviceResponse!!.ODDetails!![verifyDeviceResponse!!.ODDetails!!.size - 1].getOD_START_TIME())
                    // The header values come from the first userDetails entry of the verify
                    // response, not from the user-details extra.
                    NAME = verifyDeviceResponse!!.userDetails[0].NAME.toString()
                    EMP_ID = verifyDeviceResponse!!.userDetails[0].EMP_ID.toString()
                    LOCATION = verifyDeviceResponse!!.userDetails[0].DEPARTMENT.toString()
                    val intent = Intent(this@MenuActivity, HomeActivity::class.java)
                    intent.putExtra(Constants.KEY_NAME, NAME)
                    intent.putExtra(Constants.KEY_USER_EMP_ID, EMP_ID)
                    intent.putExtra(Constants.KEY_LOCATION, LOCATION)
                    startActivity(intent)
                    // Returning skips the lock-screen check below. This activity is not finished,
                    // so it stays under HomeActivity.
                    return
                }
            }
        }
        // The flag is cleared before the lock screen starts, so the lock screen opens once each
        // time the flag has been set true.
        if (Constants.getSplashActivityIsOpen()) {
            Constants.setSplashActivityIsOpen(false)
            startActivity(LockScreenActivity.getIntentOnResume(this))
        }
    }

    protected override fun onResume() {
        super.onResume()
        // Runs on every resume. When no extra was passed, the presenter is asked again each time,
        // because fetched data is shown but never stored in userDetailsData.
        if (userDetailsData == null) getUserDetails() else updateUi(userDetailsData!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with subscribe in onCreate.
        presenter.unsubscribe()
    }

    /**
     * Opens WebviewActivity with the url under KEY_WEBVIEW. The url is passed exactly as built,
     * with no encoding of the id.
     */
    fun gotoWeb(url: String) {
        val intent = Intent(this@MenuActivity, WebviewActivity::class.java)
        intent.putExtra(Constants.KEY_WEBVIEW, url)
        startActivity(intent)
    }

    private fun injectDependency() {
        DaggerMenuComponent
                .builder()
                .menuModule(MenuModule(this))
                .build()
                .inject(this)
    }

    override fun showProgress(show: Boolean) {
        if (show) showProgress(this) else hideProgress()
    }

    override fun showErrorMessage(error: String) {
        // Errors are only logged at verbose level, and nothing is shown to the user.
        Log.v(TAG, " : showErrorMessage :$error")
    }

    override fun onNetworkException(message: String) {
        // The dialog is kept in alertDialog so the button's listener can dismiss that same dialog.
        alertDialog = UiUtils.showDialog(this, message, DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int -> UiUtils.dismissDialog(alertDialog) })
    }

    /**
     * Only the first entry of Data is shown. A non-null but empty list throws
     * IndexOutOfBoundsException.
     */
    override fun onSuccessUserDetails(userDetailsResponse: UserDetailsResponse) {
        if (userDetailsResponse.Data != null) {
            updateUi(userDetailsResponse.Data!![0])
        }
    }

    /**
     * Caches the three header values for the on-duty tile, then shows them. LOCATION holds the
     * department, so a department of "Sales" and a location of "North" display as "Sales, North".
     * A null field appears as the text "null".
     */
    fun updateUi(mUserDetailsData: UserDetailsData) {
        NAME = mUserDetailsData.NAME.toString()
        EMP_ID = mUserDetailsData.EMP_ID.toString()
        LOCATION = mUserDetailsData.DEPARTMENT.toString()
        txtName.setText(NAME)
        txtEmpId.setText(getString(R.string.pre_emp_id) + EMP_ID)
        txtEmpLocation.setText(LOCATION + ", " + mUserDetailsData.LOCATION)
    }

    /**
     * The presenter answers through this view's callbacks, such as onSuccessUserDetails or
     * onNetworkException.
     */
    fun getUserDetails() {
        val request = UserDetailsRequest(empID)
        presenter.getUserDetails(request)
    }

    /**
     * Stores the resumed session so other screens can read it. This includes the four companion
     * flags, which must be set before the call, plus the first entry's ids and start coordinates.
     * Each time is parsed with the DATE_FORMAT_HHmmss pattern and rewritten with DATE_FORMAT_HHmm.
     */
    private fun setPreferance(details: DeviceODDetails, firstodStartTime: String) {
        val sdf = SimpleDateFormat(Constants.DATE_FORMAT_HHmmss)
        val sdf1 = SimpleDateFormat(Constants.DATE_FORMAT_HHmm)
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_START, OD_STARTED, this)
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_START_PROGRAM, PROGRAM_STARTED, this)
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_END_PROGRAM, PROGRAM_ENDED, this)
        SharedPrefsUtils.putBoolean(Constants.KEY_OD_END, OD_ENDED, this)
        // The raw start time, before any reformatting, is stored under the key "data", and "hours"
        // is reset to "0".
        SharedPrefsUtils.putString("data", firstodStartTime, this)
        SharedPrefsUtils.putString("hours", "0", this)
        SharedPrefsUtils.putInt(Constants.KEY_ON_DUTY_MASTER_ID, details.getON_DUTY_MASTER_ID(), this)
        SharedPrefsUtils.putInt(Constants.KEY_ON_DUTY_PROGRAM_ID, details.getON_DUTY_PROGRAM_ID(), this)
        SharedPrefsUtils.putString(Constants.KEY_START_LAT, details.getSTART_PROGRAM_LOCATION_LAT(), this)
        SharedPrefsUtils.putString(Constants.KEY_START_LONG, details.getSTART_PROGRAM_LOCATION_LONG(), this)
        // Each time defaults to empty. An empty input leaves it empty, and one that fails to parse
        // resets it to empty, so one bad value never stops the others from being stored.
        var OD_START_TIME: String = ""
        var START_PROGRAM_TIME: String = ""
        var END_PROGRAM_TIME: String = ""
        var OD_END_TIME: String = ""
        if (!TextUtils.isEmpty(firstodStartTime)) {
            try {
                val date1 = sdf.parse(firstodStartTime)
                OD_START_TIME = sdf1.format(date1.time)
            } catch (e: Exception) {
                OD_START_TIME = ""
                e.printStackTrace()
                Log.v(TAG, "CATCH : OD_START_TIME : " + e.message)
            }
        }
        if (!TextUtils.isEmpty(details.getSTART_PROGRAM_TIME())) {
            try {
                val date1 = sdf.parse(details.getSTART_PROGRAM_TIME())
                START_PROGRAM_TIME = sdf1.format(date1.time)
            } catch (e: Exception) {
                START_PROGRAM_TIME = ""
                e.printStackTrace()
                Log.v(TAG, "CATCH : START_PROGRAM_TIME : " + e.message)
            }
        }
        if (!TextUtils.isEmpty(details.getEND_PROGRAM_TIME())) {
            try {
                val date1 = sdf.parse(details.getEND_PROGRAM_TIME())
                END_PROGRAM_TIME = sdf1.format(date1.time)
            } catch (e: Exception) {
                END_PROGRAM_TIME = ""
                e.printStackTrace()
                Log.v(TAG, "CATCH : END_PROGRAM_TIME : " + e.message)
            }
        }
        if (!TextUtils.isEmpty(details.getOD_END_TIME())) {
            try {
                val date1 = sdf.parse(details.getOD_END_TIME())
                OD_END_TIME = sdf1.format(date1.time)
            } catch (e: Exception) {
                OD_END_TIME = ""
                e.printStackTrace()
                Log.v(TAG, "CATCH : OD_END_TIME : " + e.message)
            }
        }
        // These writes come after all four parses, so each key gets either a reformatted time or
        // an empty string.
        SharedPrefsUtils.putString(Constants.KEY_OD_START_TIME, OD_START_TIME, this)
        SharedPrefsUtils.putString(Constants.KEY_OD_START_PROGRAM_TIME, START_PROGRAM_TIME, this)
        SharedPrefsUtils.putString(Constants.KEY_OD_END_PROGRAM_TIME, END_PROGRAM_TIME, this)
        SharedPrefsUtils.putString(Constants.KEY_OD_END_TIME, OD_END_TIME, this)
    }

    /**
     * These flags are shared by all instances and by any code that reads this companion. Within
     * this class, only the resume check in onCreate assigns them.
     */
    companion object {
        var OD_STARTED = false
        var PROGRAM_STARTED = false
        var PROGRAM_ENDED = false
        var OD_ENDED = false
    }
}
