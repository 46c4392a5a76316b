/*
 * Shows the signed-in employee's profile and lets them turn fingerprint unlock on or off, acting
 * as the View of SettingsContract. On creation it injects and attaches the presenter, binds the
 * views, then sends a device-verification request. The presenter's callbacks fill the profile
 * text, save the PIN, face and fingerprint flags in shared preferences, and set the switch.
 * Clicking the switch never changes it directly: enabling goes through TouchIdActivity and
 * onActivityResult before an update with "1" is sent, and disabling sends "0" at once. Only a
 * successful onSuccessFinger flips the checkbox and stores "isfinger".
 */
package com.obteren.network.ui.settings

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.app.Dialog
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.google.firebase.iid.FirebaseInstanceId
import com.obteren.network.R
import com.obteren.network.base.BaseActivity
import com.obteren.network.dagger.components.DaggerSettingsComponent
import com.obteren.network.dagger.module.SettingsModule
import com.obteren.network.data.model.request.FaceAndFingerRequest
import com.obteren.network.data.model.request.VerifyDeviceRequest
import com.obteren.network.data.model.response.FaceAndFingerResponse
import com.obteren.network.data.model.response.UserDetailsData
import com.obteren.network.data.model.response.VerifyDeviceResponse
import com.obteren.network.ui.settings.touchid.TouchIdActivity
import com.obteren.network.ui.settings.updatepin.UpdatePinActivity
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import com.obteren.network.utils.UiUtils

import javax.inject.Inject

class SettingsActivity : BaseActivity(), SettingsContract.View {

    /**
     * Read from the package info in onCreate and sent in the verify-device request; it stays empty
     * if that lookup throws.
     */
    private var versionName: String? = ""
    private val TAG = "SettingsActivity"
    lateinit var imgBack: ImageView
    lateinit var switchTouch: CheckBox
    lateinit var txtEmpId: TextView
    lateinit var txtEmpLocation: TextView
    lateinit var txtName: TextView
    lateinit var txtSetTouchId: TextView
    lateinit var txtUpdatePin: TextView
    @Inject
    lateinit var presenter: SettingsContract.Presenter
    /**
     * Employee id, name and the "department, location" text are set by updateUi. They stay empty
     * until verify-device succeeds, yet they are still passed to UpdatePinActivity and to finger
     * requests before then.
     */
    var EMP_ID: String = ""
    var LOCATION: String = ""
    var NAME: String = ""
        /**
         * Dependencies are injected before attach and subscribe so that presenter is set. The
         * views are bound before the request is sent so its callbacks find them set, and
         * versionName is read first because the request carries it.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_settings)
            injectDependency()
            presenter.attach(this)
            presenter.subscribe()
            initView()
            try {
                versionName = packageManager.getPackageInfo(packageName, 0).versionName
                Log.v(TAG, "versionName : $versionName")
            } catch (e: Exception) {
            }
            getVerifyDevice()
        }

        /**
         * Pairs with the presenter.subscribe call made in onCreate.
         */
        override fun onDestroy() {
            super.onDestroy()
            presenter.unsubscribe()
        }

        private fun injectDependency() {
            DaggerSettingsComponent.builder().settingsModule(
                    SettingsModule(this)).build().inject(this)
        }

        /**
         * Builds a VerifyDeviceRequest from the device id, today's date, the Firebase token, the
         * platform name and the app version. A missing or failing token is sent as an empty string
         * rather than stopping the request.
         */
        fun getVerifyDevice() {
            var firebaseToken = ""
            try {
                firebaseToken = FirebaseInstanceId.getInstance().token ?: ""
                Log.w(TAG, "firebaseToken received")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            var deviceToken = getDeviceId(this)
            var verifyDeviceRequest = VerifyDeviceRequest(deviceToken, "${UiUtils.getTodayDate()}",
                    firebaseToken, "Android", "$versionName")
            presenter.getVerifyDevice(verifyDeviceRequest)
        }

        fun initView() {
            imgBack = findViewById(R.id.img_back)
            txtName = findViewById(R.id.txt_name)
            txtEmpId = findViewById(R.id.txt_emp_id)
            txtEmpLocation = findViewById(R.id.txt_emp_location)
            txtUpdatePin = findViewById(R.id.txt_update_pin)
            txtSetTouchId = findViewById(R.id.txt_set_touch_id)
            switchTouch = findViewById(R.id.switch_touch)
            imgBack.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onBackPressed()
                }
            })
            // Forwards the profile fields loaded by updateUi to UpdatePinActivity.
            txtUpdatePin.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    var intent: Intent = Intent(this@SettingsActivity, UpdatePinActivity::class.java)
                    intent.putExtra(Constants.KEY_NAME, NAME)
                    intent.putExtra(Constants.KEY_USER_EMP_ID, EMP_ID)
                    intent.putExtra(Constants.KEY_LOCATION, LOCATION)
                    startActivity(intent)
                }
            })

            // Sensor support is checked once here to enable or dim the row; each click checks
            // again before launching enrollment.
            var hasFinger = isSensorAvialable()
            touchIdVisibility(hasFinger)

            // The checkbox state is reverted here and only changed once the server confirms the update
            switchTouch.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The CheckBox has already flipped when onClick runs, so checked here means
                    // the user is asking to enable fingerprint.
                    if (switchTouch.isChecked) {
                        switchTouch.isChecked = false
                        var hasFinger = isSensorAvialable()
                        if (hasFinger) {
                            var mIntent: Intent = Intent(this@SettingsActivity,
                                    TouchIdActivity::class.java)
                            // The result comes back in onActivityResult, which sends the enable
                            // request.
                            startActivityForResult(mIntent, Constants.FINGER_REQUEST_CODE)
                        } else {
                            Log.v(TAG, "Hardware not available to use this feature")
                            UiUtils.showToast(this@SettingsActivity, getString(
                                    R.string.touchid_not_support))
                        }
                    } else {
                        switchTouch.isChecked = true
                        // Disabling needs no sensor check; "0" is sent for the employee id, and
                        // the switch flips back only in onSuccessFinger.
                        var faceAndFingerRequest = FaceAndFingerRequest(EMP_ID,
                                "Finger", "0")
                        presenter.updateFinger(faceAndFingerRequest)
                    }
                }
            })
        }

    /**
     * When a sensor is usable, the label and switch are enabled at full opacity; otherwise both
     * are disabled and shown at half opacity.
     */
    private fun touchIdVisibility(hasFinger: Boolean) {
        if (hasFinger) {
            txtSetTouchId.isEnabled = true
            txtSetTouchId.alpha = 1f
            switchTouch.isEnabled = true
            switchTouch.alpha = 1f
        } else {
            txtSetTouchId.isEnabled = false
            txtSetTouchId.alpha = 0.5f
            switchTouch.isEnabled = false
            switchTouch.alpha = 0.5f
        }
    }

    /**
     * From Android M up it returns true only when compat hardware detection succeeds,
     * USE_FINGERPRINT is granted and the platform FingerprintManager also detects hardware. Below
     * M it returns the compat detection result alone.
     */
    private fun isSensorAvialable(): Boolean {
        var fingerprintManagerCompat = FingerprintManagerCompat.from(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!fingerprintManagerCompat.isHardwareDetected) {
                return fingerprintManagerCompat.isHardwareDetected
            } else if (ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.USE_FINGERPRINT)
                    != PackageManager.PERMISSION_GRANTED) {
                return false
            } else {
                if (applicationContext.getSystemService(
                                FingerprintManager::class.java).isHardwareDetected) {
                    return true
                } else {
                    return false
                }
            }

        } else {
            return fingerprintManagerCompat.isHardwareDetected
        }
    }

        /**
         * Maps the contract's flag onto the BaseActivity progress helpers.
         */
        override fun showProgress(show: Boolean) {
            if (show) {
                showProgress(this)
            } else {
                hideProgress()
            }
        }

        override fun showErrorMessage(error: String) {
            Log.v(TAG, " : showErrorMessage :" + error)
            UiUtils.showToast(this, error)
        }

        /**
         * The dialog is kept in alertDialog so its own button listener can dismiss it.
         */
        override fun onNetworkException(message: String) {
            alertDialog = UiUtils.showDialog(this, message,
                    DialogInterface.OnClickListener { dialog, which -> UiUtils.dismissDialog(alertDialog as Dialog) })
        }

        override fun onSuccessFace(faceAndFingerResponse: FaceAndFingerResponse) {
        }

        /**
         * Flipping works because the click handler reverted the box. For example, the box is
         * unchecked, the user enables, enrollment succeeds and "1" is sent; success then checks
         * the box and stores true under "isfinger". On failure only the server message is shown
         * and the switch keeps its state.
         */
        override fun onSuccessFinger(faceAndFingerResponse: FaceAndFingerResponse) {
            if (faceAndFingerResponse.success) {
                switchTouch.isChecked = !switchTouch.isChecked
                SharedPrefsUtils.putBoolean("isfinger", switchTouch.isChecked, this)
                UiUtils.showToast(this, "${faceAndFingerResponse.message}")
            } else {
                UiUtils.showToast(this, "${faceAndFingerResponse.message}")
            }
        }

        /**
         * On success it saves the authentication PIN and the three feature flags under "lockpin",
         * "ispin", "isface" and "isfinger". It then shows the first user details entry and sets
         * the switch from the server's fingerprint flag; an unsuccessful response changes nothing.
         */
        override fun onSuccessVerifyDevice(verifyDeviceResponse: VerifyDeviceResponse) {
            if (verifyDeviceResponse.success) {
                var mAuthentication_pin = verifyDeviceResponse.authenticationPin
                SharedPrefsUtils.putString("lockpin", mAuthentication_pin, this)
                SharedPrefsUtils.putBoolean("ispin",
                        verifyDeviceResponse.pinStatus.AUTH_PIN, this)
                SharedPrefsUtils.putBoolean("isface",
                        verifyDeviceResponse.pinStatus.FACE_RECOGNITION, this)
                SharedPrefsUtils.putBoolean("isfinger",
                        verifyDeviceResponse.pinStatus.FINGER_PRINT, this)
                updateUi(verifyDeviceResponse.userDetails[0])
                switchTouch.isChecked = verifyDeviceResponse.pinStatus.FINGER_PRINT
            }
        }

        /**
         * LOCATION joins department and location, so "Sales" and "North" become "Sales, North".
         */
        fun updateUi(mUserDetailsData: UserDetailsData) {
            NAME = "${mUserDetailsData.NAME}"
            EMP_ID = "${mUserDetailsData.EMP_ID}"
            LOCATION = "${mUserDetailsData.DEPARTMENT}, ${mUserDetailsData.LOCATION}"
            txtName.text = NAME
            txtEmpId.text = getString(R.string.pre_emp_id) + "${EMP_ID}"
            txtEmpLocation.text = LOCATION
        }

        /**
         * Only an OK result from TouchIdActivity whose "fingerresult" extra is true sends the
         * enable request. A cancelled or false result leaves the switch unchecked.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == Constants.FINGER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                val FingerPrintResult = data!!.getBooleanExtra("fingerresult", false)
                if (FingerPrintResult) {
                    var faceAndFingerRequest: FaceAndFingerRequest = FaceAndFingerRequest(EMP_ID,
                            "Finger", "1")
                    presenter.updateFinger(faceAndFingerRequest)
                }
            }
        }
    }
