/*
 * Shows the employee's most recent completed OD: its duration, its start and end time, and a list
 * of its program details. Opening the screen verifies the device first. It then asks the presenter
 * for recent OD details with the first returned user's EMP_ID, and that second answer fills the
 * views. When verification gives no usable user, the app restarts at the splash screen. The
 * notification flag and type read from the intent are carried into whichever screen opens next.
 */
package com.obteren.network.ui.odcompleted

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.iid.FirebaseInstanceId
import com.obteren.network.R
import com.obteren.network.base.BaseActivity
import com.obteren.network.dagger.components.DaggerODCompletedComponent
import com.obteren.network.dagger.module.ODCompletedModule
import com.obteren.network.data.model.request.RecentOdRequest
import com.obteren.network.data.model.request.VerifyDeviceRequest
import com.obteren.network.data.model.response.RecentOdDEtailsResponse
import com.obteren.network.data.model.response.VerifyDeviceResponse
import com.obteren.network.ui.menu.MenuActivity
import com.obteren.network.ui.splash.SplashActivity
import com.obteren.network.utils.Constants
import com.obteren.network.utils.UiUtils
import javax.inject.Inject

class ODCompletedActivity : BaseActivity(), ODCompletedContract.View {

    @Inject
    lateinit var presenter: ODCompletedContract.Presenter
    val TAG: String = ODCompletedActivity::class.java.name
    private var versionName: String? = ""
    var isFromNotification: Boolean = false
    var typeNotification: String = "K1"
    lateinit var imgBack: ImageView
    lateinit var rvOdDetails: RecyclerView
    lateinit var txtOdDuration: TextView
    lateinit var txtOdStartTime: TextView
    lateinit var txtOdEndTime: TextView
    var verifyDeviceResponse: VerifyDeviceResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_od_completed)
        // Injection must come before attach and subscribe, because presenter is lateinit and only
        // Dagger sets it.
        injectDependency()
        presenter.attach(this)
        presenter.subscribe()
        imgBack = findViewById(R.id.img_back)
        rvOdDetails = findViewById(R.id.rv_od_details)
        txtOdDuration = findViewById(R.id.txt_od_duration)
        txtOdStartTime = findViewById(R.id.txt_od_start_time)
        txtOdEndTime = findViewById(R.id.txt_od_end_time)
        imgBack.setOnClickListener {
            onBackPressed()
        }
        // Each read is guarded: if one throws, the catch keeps whatever was read so far, and type
        // keeps its default "K1".
        try {
            isFromNotification = intent.getBooleanExtra("notification", false)
            typeNotification = intent.getStringExtra("type")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If the package info cannot be read, versionName stays empty text and is sent that way in
        // the verify request.
        try {
            versionName = packageManager.getPackageInfo(packageName, 0).versionName
            Log.v(TAG, "versionName : $versionName")
        } catch (e: Exception) {

        }

        getEmpId()


    }

    /**
     * Despite its name, this builds and sends the device verification; the employee ID only
     * arrives later, in onSuccessVerifyDevice.
     */
    fun getEmpId() {
        var firebaseToken = ""
        try {
            // A token not yet made is sent as empty text. The log line below then throws, but the
            // token is already assigned.
            firebaseToken = FirebaseInstanceId.getInstance().token ?: ""

            Log.w(TAG, "firebaseToken  : " + FirebaseInstanceId.getInstance().token!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // The request carries the device ID, today's date, the push token, the platform name and
        // the app version.
        val verifyDeviceRequest = VerifyDeviceRequest(getDeviceId(this),"${UiUtils.getTodayDate()}",firebaseToken,"Android","${versionName}")

        presenter.getVerifyDevice(verifyDeviceRequest)


    }

    fun getOdDEtails(empID: String) {
        val recentOdRequest = RecentOdRequest(empID)

        presenter.getRecentOdDetails(recentOdRequest)

    }


    private fun injectDependency() {

        DaggerODCompletedComponent.builder()
            .oDCompletedModule(ODCompletedModule(this))
            .build()
            .inject(this)


    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribe()
    }

    override fun showProgress(show: Boolean) {
        // Forwards to the BaseActivity helpers, one taking the context and one taking nothing.
        if (show) showProgress(this) else hideProgress()
    }

    override fun showErrorMessage(error: String) {
        Log.v(TAG, " : showErrorMessage :${error}")
        UiUtils.showToast(this, error)
    }

    override fun onNetworkException(message: String) {
        // The listener only dismisses the dialog; nothing is retried.
        alertDialog = UiUtils.showDialog(this, message, DialogInterface.OnClickListener { dialog, which ->
            UiUtils.dismissDialog(alertDialog)

        })
    }

    override fun onSuccessVerifyDevice(verifyDeviceResponse: VerifyDeviceResponse) {
        this.verifyDeviceResponse = verifyDeviceResponse
        // A null userDetails and an empty list both end at the splash screen: on an empty list
        // get(0) throws, and the catch sends it there.
        if (verifyDeviceResponse.userDetails != null) {
            try {
                getOdDEtails("${verifyDeviceResponse.userDetails.get(0).EMP_ID}")
            } catch (e: Exception) {
                e.printStackTrace()
                gotoSplash()
            }

        } else {
            gotoSplash()
        }
    }

    override fun onSuccessRecentOdDetails(recentOdDEtailsResponse: RecentOdDEtailsResponse) {
        val odDEtailsRs = recentOdDEtailsResponse.data
        // When success is false or data is null, nothing is changed and no message is shown.
        if (recentOdDEtailsResponse.success && odDEtailsRs != null) {
            txtOdDuration.text = "${odDEtailsRs.oDDuration}"
            txtOdStartTime.text = odDEtailsRs.oD_Start_Time
            txtOdEndTime.text = odDEtailsRs.oD_End_Time
            // A new layout manager and adapter are built on each successful answer, replacing any
            // earlier list.
            val layoutManager = LinearLayoutManager(this)
            rvOdDetails.layoutManager = layoutManager
            val odListAdapter = ODListAdapter(this, odDEtailsRs.programDetails)
            rvOdDetails.adapter = odListAdapter

        }
    }

    fun gotoSplash() {
        val intent = Intent(this, SplashActivity::class.java)
        // Together these flags clear the whole task, so back from the splash screen cannot return
        // here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // Forwards the notification flag and type read in onCreate.
        intent.putExtra("notification", isFromNotification)
        intent.putExtra("type", typeNotification)
        startActivity(intent)
        finish()
    }

    /**
     * When opened from a notification, back starts MenuActivity in a fresh task, passing the
     * verify response and its first user, or none before verification has returned one (the
     * menu then loads the user itself). Otherwise back just finishes.
     */
    override fun onBackPressed() {
        if(isFromNotification){
            val intent = Intent(this, MenuActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra(Constants.KEY_VERIFYDEVICE_RESPONSE,verifyDeviceResponse)
            intent.putExtra(Constants.KEY_USERDATA,verifyDeviceResponse?.userDetails?.firstOrNull())
            intent.putExtra("notification", isFromNotification)
            intent.putExtra("type", typeNotification)
            startActivity(intent)
            finish()
        }else{
            finish()
        }
    }
}
