/*
 * Runs the verification screen: the button checks the camera permission on API 23 and later, asks
 * for it if missing, then opens ScannerActivity for a result. The first comma-separated field of
 * the scanned text becomes empID, which is sent to the presenter together with this device's id
 * and the Firebase token. The presenter answers through showProgress, loadDataSuccess,
 * onNetworkException or showErrorMessage. On success, empID is saved to shared preferences,
 * VerifiedUserActivity is opened and this screen finishes. The presenter must be injected before
 * attach and subscribe, and it is unsubscribed in onDestroy.
 */
package com.obteren.network.ui.main

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import com.google.firebase.iid.FirebaseInstanceId
import com.obteren.network.R
import com.obteren.network.base.BaseActivity
import com.obteren.network.dagger.components.DaggerActivityComponent
import com.obteren.network.dagger.module.ActivityModule
import com.obteren.network.data.model.request.VerifyUserRequest
import com.obteren.network.data.model.response.VerifyUserResponse
import com.obteren.network.model.EmpDeviceNumber
import com.obteren.network.ui.scanner.ScannerActivity
import com.obteren.network.ui.start.VerifiedUserActivity
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import com.obteren.network.utils.UiUtils
import javax.inject.Inject

class MainActivity : BaseActivity(), MainContract.View {

    /**
     * Filled by injectDependency in onCreate, so any use before that call throws.
     */
    @Inject
    lateinit var presenter: MainContract.Presenter

    val TAG = MainActivity::class.java.name.toString()

    /**
     * Request code for the camera permission, matched again in onRequestPermissionsResult.
     */
    private var REQUEST_CAMERA_CODE: Int = 102

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Injection has to come before the presenter calls below, because presenter is lateinit.
        injectDependency()
        presenter.attach(this)
        presenter.subscribe()
        val btn_verify = findViewById(R.id.btn_verify) as Button
        btn_verify.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Runtime permissions only exist from API 23, so older versions open the scanner
                // directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this@MainActivity, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        gotoScanner()
                    } else {
                        checkCameraPermission()
                    }
                } else {
                    gotoScanner()
                }
            }
        })
    }

    /**
     * The result comes back in onActivityResult under Constants.SCANNER_REQUEST_CODE.
     */
    fun gotoScanner() {

        startActivityForResult(Intent(this, ScannerActivity::class.java), Constants.SCANNER_REQUEST_CODE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears in-flight requests so no callback reaches this view after it is destroyed.
        presenter.unsubscribe()
    }

    private fun injectDependency() {
        DaggerActivityComponent.builder()
                .activityModule(ActivityModule(this))
                .build()
                .inject(this)
    }

    /**
     * Only a successful return from the scanner starts verification; other request codes and
     * cancelled results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == Constants.SCANNER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val result = data!!.getStringExtra(Constants.KEY_SCAN_RESULT)

            // An empty or missing scan result sends no request.
            if (!TextUtils.isEmpty(result)) {
                Log.v(TAG, "QR result : " + result)

                // The employee id is the first comma-separated field of the scanned code
                try {
                    // For "1234,abc", split gives ["1234","abc"] and empID is "1234". Text without
                    // a comma yields a single element, so empID becomes the whole string.
                    val split = result.split(",")
                    empID = split[0].toString()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // If parsing throws, a single space is used so the request still has an empID.
                    empID = " "
                }

                // A null Firebase token is sent as an empty string.
                val firebaseToken = if (FirebaseInstanceId.getInstance().token != null) FirebaseInstanceId.getInstance().token!! else ""
                Log.w(TAG, "firebaseToken  : " + FirebaseInstanceId.getInstance().token)
                UiUtils.showToast(this@MainActivity, "empID :  " + empID)
                // The request takes a list, and it holds just this device's id as one entry.
                val empDeviceNumberArrayList = ArrayList<EmpDeviceNumber>()
                val empDeviceNumber = EmpDeviceNumber()
                empDeviceNumber.empDeviceId = this!!.getDeviceId(this!!)
                empDeviceNumberArrayList.add(empDeviceNumber)
                val verifyUserRequest = VerifyUserRequest(empID, empDeviceNumberArrayList, firebaseToken)
                // The presenter shows progress, and its reply arrives on the main thread through
                // the View callbacks below.
                presenter.verifyUser(verifyUserRequest)

            }
        }
    }

    /**
     * Maps the contract's progress flag onto the base class's show and hide helpers.
     */
    override fun showProgress(show: Boolean) {
        if (show) {
            showProgress(this!!)
        } else {
            hideProgress()
        }
    }


    /**
     * Non-network errors are only logged, so the user sees nothing apart from the progress
     * indicator being hidden.
     */
    override fun showErrorMessage(error: String) {
        Log.v(TAG,  " : showErrorMessage :" + error )
    }

    override fun onNetworkException(message: String) {

        // The dialog is stored in alertDialog so that its OK listener can dismiss that same
        // instance.
        val dialog = UiUtils.showDialog(this, message, object : DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface, which: Int) {

                UiUtils.dismissDialog(alertDialog)

            }
        })
        this!!.alertDialog = dialog
    }

    override fun loadDataSuccess(verifyUserResponse: VerifyUserResponse) {

        // On success the employee id is saved before navigation, and finish removes this screen
        // from the back stack.
        if (verifyUserResponse.Success) {
            SharedPrefsUtils.putString(Constants.KEY_EMP_ID, empID, this)
            startActivity(Intent(this, VerifiedUserActivity::class.java))
            this@MainActivity.finish()
        } else {

            // When Success is false, the server's Message is shown in a dialog and the user stays
            // here.
            val dialog = UiUtils.showDialog(this, verifyUserResponse.Message.toString(), object : DialogInterface.OnClickListener {

                override fun onClick(dialog: DialogInterface, which: Int) {

                    UiUtils.dismissDialog(alertDialog)

                }
            })
            this!!.alertDialog = dialog
        }

    }

    /**
     * Only called when the permission is missing, and it does nothing if the permission has been
     * granted in the meantime.
     */
    private fun checkCameraPermission() {
        /**
         * Check if the Camera permission is already available.
         */
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Camera permission has not been granted.

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CAMERA)) {

                // The explanation dialog asks for the permission only after the user taps OK.
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Camera Permission Needed")
                        .setMessage("This app needs Camera permission, please accept to use camera functionality")
                        .setPositiveButton("OK"
                        ) { dialog, id ->
                            ActivityCompat.requestPermissions(this@MainActivity,
                                    arrayOf(Manifest.permission.CAMERA),
                                    REQUEST_CAMERA_CODE)
                        }

                val dialog = builder.create()
                dialog.show()

            } else {

                // No explanation is needed, so the system prompt is shown right away.
                ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.CAMERA),
                        REQUEST_CAMERA_CODE)
            }

        }
    }


    /**
     * Requests other than the camera code are ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

        when (requestCode) {
            REQUEST_CAMERA_CODE -> {

                // grantResults can be empty if the request was interrupted, so its size is checked
                // before reading index 0.
                if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The permission is checked again before the scanner opens, and success is
                    // shown in a toast.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {

                        UiUtils.showToast(this@MainActivity, "Permission granted!")

                        gotoScanner()
                    }

                } else {
                    // A denial only shows a toast, and the user has to tap the button again to be
                    // asked once more.
                    UiUtils.showToast(this@MainActivity, "Permission denied!")
                }
            }
        }
    }

}
