/*
 * Launch screen that reads the app version and any notification extras, then sends a
 * device-verification request through its presenter on every resume. On success the presenter
 * calls onSuccessVerifyDevice. That either prompts for an update when the server's version
 * differs, or stores server settings and security flags in shared preferences. It then opens the
 * menu, PIN setup or main screen after a three-second delay and finishes. Failures come back
 * through onNetworkException or showErrorMessage, and onPause cancels both the pending request and
 * the delayed navigation.
 */
package com.obteren.network.ui.splash

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log

import com.google.firebase.iid.FirebaseInstanceId
import com.obteren.network.R
import com.obteren.network.base.BaseActivity
import com.obteren.network.dagger.components.DaggerSplashComponent
import com.obteren.network.dagger.module.SplashModule
import com.obteren.network.data.model.request.VerifyDeviceRequest
import com.obteren.network.data.model.response.VerifyDeviceResponse
import com.obteren.network.ui.main.MainActivity
import com.obteren.network.ui.menu.MenuActivity
import com.obteren.network.ui.settings.setpin.SetPinActivity
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import com.obteren.network.utils.TextUtils
import com.obteren.network.utils.UiUtils

import javax.inject.Inject

class SplashActivity : BaseActivity(), SplashContract.View {
    /**
     * Stays empty if the package lookup in onCreate throws.
     */
    private var versionName: String? = ""
    /**
     * Both values are copied from the launch intent and forwarded only to the menu screen; "K1" is
     * kept when the intent has no type extra.
     */
    var isFromNotification = false
    var typeNotification = "K1"
    @Inject
    lateinit var presenter: SplashContract.Presenter
    val TAG =  SplashActivity::class.java.name
    /**
     * Runs the delayed navigation posted after verification, so onPause can remove it.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Injection must come before attach, since presenter is a lateinit field filled by the
        // Dagger component.
        injectDependency()
        presenter.attach(this)
        presenter.subscribe()

        Constants.setApplicationExit(false)
        Constants.setSplashActivityIsOpen(true)
        try {
            versionName = packageManager.getPackageInfo(packageName, 0).versionName
            Log.v(TAG, "versionName : $versionName")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.v(TAG, "Exception : ${e.printStackTrace()}")
        }

        // A missing type extra makes the !! throw, which this catch absorbs; isFromNotification
        // has already been set by then.
        try {
            isFromNotification = intent.getBooleanExtra("notification", false)
            typeNotification = intent.getStringExtra("type")!!
        } catch (e: Exception) {
            e.printStackTrace()

        }

    }

    fun getVerifyDevice() {
        // Falls back to an empty token when none is available or the lookup throws, so the request
        // is always built.
        var firebaseToken = ""
        try {
            firebaseToken = FirebaseInstanceId.getInstance().token ?: ""
            Log.w(TAG, "firebaseToken  : " + FirebaseInstanceId.getInstance().token!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The fields are the device id, today's date as text, the push token, the platform name
        // and the app version, which becomes "null" through toString if versionName is null.
        val request = VerifyDeviceRequest(
                getDeviceId(this),
                UiUtils.getTodayDate().toString(),
                firebaseToken,
                "Android",
               versionName.toString())
        presenter.getVerifyDevice(request)
    }

    /**
     * Verifying on every resume means that coming back from the store or another app checks the
     * device again.
     */
    override fun onResume() {
        super.onResume()
        getVerifyDevice()
    }

    // Each resume verifies again, so a pending answer or move to the next screen is dropped here.
    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribe()
    }

    private fun injectDependency() {
        DaggerSplashComponent.builder()
                .splashModule(SplashModule(this))
                .build()
                .inject(this)
    }

    override fun showProgress(show: Boolean) {
        if (show)
            showProgress(this)
        else
            hideProgress()
    }

    override fun showErrorMessage(error: String) {
        Log.v(TAG,  " : showErrorMessage :" + error)
        UiUtils.showToast(this,error)
    }

    override fun onNetworkException(message: String) {
        // The dialog is kept in the alertDialog property so its own button can dismiss it; nothing
        // is retried until the next resume.
        alertDialog = UiUtils.showDialog(this, message, DialogInterface.OnClickListener { _, _ ->
            UiUtils.dismissDialog(alertDialog)
        })

    }

    override fun onSuccessVerifyDevice(verifyDeviceResponse: VerifyDeviceResponse) {
        // With no settings from the server, a radius of "500" and an auto-checkout time of "8" are
        // stored instead, and no version check is made.
        if (verifyDeviceResponse.settings!=null){
            Log.v(TAG, "versionName : $versionName")
            Log.v(TAG, "versionName RESPONSE : " +  verifyDeviceResponse.settings[0].app_version)
             // Any difference from the server's app version asks the user to update
             if( versionName!!.toDouble()!=verifyDeviceResponse.settings[0].app_version){
                 Log.v(TAG, "versionName : $versionName")
                 Log.v(TAG, "versionName RESPONSE : " +  verifyDeviceResponse.settings[0].app_version)
                 // Returning here skips both the stored settings and the navigation, so the splash
                 // waits on the update dialog; for example, a local "1.4" parsed to 1.4 against a
                 // server 1.5 takes this path.
                 showUpdate()
                 return
             }else{
                 // Only the first settings entry is read.
                 SharedPrefsUtils.putString(Constants.KEY_CONFIG_RADIUS,verifyDeviceResponse.settings[0].autoCheckOutDistance,this)
                 SharedPrefsUtils.putString(Constants.KEY_CONFIG_AUTO_CHECKOUT_TIME,verifyDeviceResponse.settings[0].autoCheckOutTime,this)
             }
        }else{
            SharedPrefsUtils.putString(Constants.KEY_CONFIG_RADIUS,"500",this)
            SharedPrefsUtils.putString(Constants.KEY_CONFIG_AUTO_CHECKOUT_TIME,"8",this)
        }

        // Navigation waits 3000 ms so the splash stays visible, and the posted block uses the
        // response of this request.
        handler.postDelayed({
            if (verifyDeviceResponse.success) {

                SharedPrefsUtils.putString("lockpin", verifyDeviceResponse.authenticationPin,this)
                SharedPrefsUtils.putBoolean("ispin",verifyDeviceResponse.pinStatus.AUTH_PIN,this)
                SharedPrefsUtils.putBoolean("isface",verifyDeviceResponse.pinStatus.FACE_RECOGNITION,this)
                SharedPrefsUtils.putBoolean("isfinger",verifyDeviceResponse.pinStatus.FINGER_PRINT,this)
                SharedPrefsUtils.putString(Constants.KEY_EMP_ID, verifyDeviceResponse.emp_ID.toString(),this)
                SharedPrefsUtils.setIsVerified(true,this)
                // The menu screen opens only when the PIN is non-empty and its flag is on; for
                // example, a stored PIN with AUTH_PIN false still goes to PIN setup.
                if (!TextUtils.isEmpty(verifyDeviceResponse.authenticationPin) && verifyDeviceResponse.pinStatus.AUTH_PIN) {
                    SharedPrefsUtils.setIsLockNeeded(true,this)
                    val intent = Intent(this, MenuActivity::class.java)
                    intent.putExtra(Constants.KEY_VERIFYDEVICE_RESPONSE, verifyDeviceResponse)
                    // Only the first user-details entry is passed on.
                    intent.putExtra(Constants.KEY_USERDATA,verifyDeviceResponse.userDetails[0])
                    intent.putExtra("notification", isFromNotification)
                    intent.putExtra("type", typeNotification)
                    startActivity(intent)
                    finish()
                } else {
                    SharedPrefsUtils.setIsLockNeeded(false,this)
                    val intent = Intent(this, SetPinActivity::class.java)
                    intent.putExtra(Constants.KEY_USERDATA,verifyDeviceResponse.userDetails[0])
                    intent.putExtra(Constants.KEY_VERIFYDEVICE_RESPONSE, verifyDeviceResponse)
                    startActivity(intent)
                    finish()
                }
            }else{
                // For an unverified device, every stored credential and lock flag is reset before
                // the main screen opens, so nothing from an earlier verification is kept.
                SharedPrefsUtils.setIsLockNeeded(false,this)
                SharedPrefsUtils.setIsVerified(false,this)
                SharedPrefsUtils.putString("lockpin", "",this)
                SharedPrefsUtils.putBoolean("ispin",false,this)
                SharedPrefsUtils.putBoolean("isface",false,this)
                SharedPrefsUtils.putBoolean("isfinger",false,this)
                val intent = Intent(this, MainActivity::class.java)
                SharedPrefsUtils.putString(Constants.KEY_EMP_ID, "",this)
                startActivity(intent)
                finish()
            }
        }, 3000)

    }

    /**
     * The positive button opens the store listing and leaves the splash open; the negative button
     * closes the splash.
     */
    fun showUpdate(){
        val alertDialog = AlertDialog.Builder(this)
                .setTitle(getString(R.string.new_version_available))
                .setMessage(getString(R.string.new_version_hint))
                .setPositiveButton(getString(R.string.update),
                        { dialog, whichButton ->

                            redirectStore()
                        })
                .setNegativeButton(getString(R.string.no_thanks),
                        { dialog, whichButton -> this.finish() }).create()
        alertDialog.show()

    }
    private fun redirectStore() {
        // The store page address is built from this package name, so the listing shown is this
        // app's.
        val updateUrl = "https://play.google.com/store/apps/details?id=" + this.packageName + "&hl=en"
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(updateUrl)
        // NEW_TASK lets the store open in its own task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(i)
    }


}
