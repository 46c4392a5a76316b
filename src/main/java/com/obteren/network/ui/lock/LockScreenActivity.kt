/*
 * Shows a PIN lock screen that closes itself once the user enters the stored PIN or passes a
 * fingerprint check. onCreate builds the layout, marks the app lock as visible through Constants,
 * wires the views in initView and loads the stored PIN from shared preferences; onDestroy clears
 * that visible flag again. Keypad clicks append digits to the OtpView or delete its last
 * character. When the OtpView is full it calls onPinCompleted. The fingerprint icon starts
 * TouchIdActivity for a result, and onActivityResult finishes the screen if that result reports
 * success.
 */
package com.obteren.network.ui.lock

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.obteren.network.R
import com.obteren.network.base.BaseActivity
import com.obteren.network.otpview.OnPinCompletionListener
import com.obteren.network.otpview.OtpView
import com.obteren.network.ui.settings.touchid.TouchIdActivity
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import com.obteren.network.utils.UiUtils

class LockScreenActivity : BaseActivity(), View.OnClickListener, OnPinCompletionListener {
    private val TAG = "LockScreenActivity"
    lateinit var pinView: OtpView
    lateinit var bOne: Button
    lateinit var bTwo: Button
    lateinit var bThree: Button
    lateinit var bFour: Button
    lateinit var bFive: Button
    lateinit var bSix: Button
    lateinit var bSeven: Button
    lateinit var bEight: Button
    lateinit var bNine: Button
    lateinit var bZero: Button
    lateinit var imgClear: ImageView
    lateinit var txtTouch: TextView
    lateinit var imgTouchId: ImageView
    /**
     * Filled from shared preferences in onCreate and compared against each completed entry; it
     * stays empty when the read throws.
     */
    var lockPin: String = ""

    companion object {
        /**
         * CLEAR_TOP reuses an existing instance by removing activities above it, and NEW_TASK lets
         * the intent be started from a context that is not an activity.
         */
        fun getIntentOnResume(context: Context): Intent{
            return Intent(context, LockScreenActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock_screen)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // Set before the views are built and reset only in onDestroy, so code reading Constants
        // sees the lock as showing for the activity's whole lifetime.
        Constants.setApplockVisible(true)
        initView()
        try {
            // The default of an empty string applies when no PIN has been saved under "lockpin".
            lockPin = SharedPrefsUtils.getString("lockpin","",this).toString()
        }catch (e: Exception){
            e.printStackTrace()
            lockPin = ""
        }

    }

    fun initView(){
        bOne  = findViewById<Button>(R.id.btn_one)
        bTwo  = findViewById<Button>(R.id.btn_two)
        bThree  = findViewById<Button>(R.id.btn_three)
        bFour  = findViewById<Button>(R.id.btn_four)
        bFive  = findViewById<Button>(R.id.btn_five)
        bSix  = findViewById<Button>(R.id.btn_six)
        bSeven  = findViewById<Button>(R.id.btn_seven)
        bEight  = findViewById<Button>(R.id.btn_eight)
        bNine  = findViewById<Button>(R.id.btn_nine)
        bZero  = findViewById<Button>(R.id.btn_zero)
        pinView = findViewById<OtpView>(R.id.pin_view)
        // Registers this activity so that onPinCompleted runs once the field holds a full PIN.
        pinView.setOtpCompletionListener(this)
        // Consume touches so the PIN can only be entered through the on-screen keypad
        pinView.setOnTouchListener(object: View.OnTouchListener{
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                return true
            }
        })
        imgClear  = findViewById<ImageView>(R.id.img_clear)
        txtTouch = findViewById<TextView>(R.id.txt_touch)
        imgTouchId= findViewById<ImageView>(R.id.img_touch_id)
        bOne.setOnClickListener(this)
        bTwo.setOnClickListener(this)
        bThree.setOnClickListener(this)
        bFour.setOnClickListener(this)
        bFive.setOnClickListener(this)
        bSix.setOnClickListener(this)
        bSeven.setOnClickListener(this)
        bEight.setOnClickListener(this)
        bNine.setOnClickListener(this)
        bZero.setOnClickListener(this)
        imgClear.setOnClickListener(this)
        imgTouchId.setOnClickListener(this)
        // The enabled state is decided once, at setup. The "isfinger" preference is read only
        // here, so a change made while the screen is open does not show.
        touchIdVisibility(isSensorAvialable())
    }

    override fun onDestroy() {
        super.onDestroy()
        Constants.setApplockVisible(false)
    }

    // Back navigation is blocked while the lock screen is shown
    override fun onBackPressed() {

    }

    override fun onPinCompleted(pin: String) {
        Log.v(TAG, "onPinCompleted")
        // The whole entered string must equal the stored one. On a mismatch the field is emptied
        // so the next attempt starts from the first digit.
        if(lockPin == pin)
            finish()
        else {
            UiUtils.showToast(this, getString(R.string.err_valid_pin))
            pinView.setText("")
        }
    }

    override fun onClick(v: View?) {
        // Digit buttons are recognised by a view tag equal to the number_button string rather than
        // by id, so any new digit button needs that tag. The button's label is what gets appended.
        if(v?.getTag() != null && getString(R.string.number_button).equals(v?.getTag())){
            pinView.append((v as Button).text)
        }else if(v?.id == R.id.img_clear){
            // Backspace works on the field's editable. For example, with text "47" the length is
            // 2, so delete(1, 2) removes "7" and leaves "4". An empty field is left unchanged.
            var editable = pinView.text
            var length = editable?.length
            if(length!! > 0)
                editable?.delete(length-1, length);
        }else if(v?.id == R.id.img_touch_id){
            if(isSensorAvialable()){
                // The outcome arrives in onActivityResult under FINGER_REQUEST_CODE.
                startActivityForResult(Intent(this, TouchIdActivity::class.java),Constants.FINGER_REQUEST_CODE)

            }else
            {
                Log.v(TAG, "Hardware not available to use this feature")
                UiUtils.showToast(this, getString(R.string.touchid_not_support))
            }
        }
    }

    private fun touchIdVisibility(isAvailable: Boolean){
        var isfinger = SharedPrefsUtils.getBoolean("isfinger", false,this)
        // Both a detected sensor and the saved opt-in are required. Otherwise the label and icon
        // are disabled and drawn at half opacity.
        if(isAvailable && isfinger){
            txtTouch.setEnabled(true)
            txtTouch.setAlpha(1.0f)
            imgTouchId.setEnabled(true)
            imgTouchId.setAlpha(1.0f)
        } else {
            txtTouch.setEnabled(false)
            txtTouch.setAlpha(0.5f)
            imgTouchId.setEnabled(false)
            imgTouchId.setAlpha(0.5f)
        }
    }

    private fun isSensorAvialable(): Boolean {
        // On API 23 and above, a missing sensor returns false straight away. If a sensor is
        // present, the USE_FINGERPRINT permission must be granted, and then the platform
        // FingerprintManager's hardware check decides. Below API 23 only the compat check is used.
        if (Build.VERSION.SDK_INT >= 23) {
            var fingerprintManager = FingerprintManagerCompat.from(this)
            if (!fingerprintManager!!.isHardwareDetected()) {
                return fingerprintManager.isHardwareDetected()
            } else {
                if (ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.USE_FINGERPRINT
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    val fpManager = this.getSystemService(FingerprintManager::class.java)
                    if (fpManager.isHardwareDetected()) {
                        return true
                    } else {
                        return false
                    }
                }
                return false
            }
        } else {
            val fingerprintManager = FingerprintManagerCompat.from(this)
            return fingerprintManager.isHardwareDetected()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with a true "fingerresult" extra unlocks the screen. A cancelled
        // result, or a false extra, leaves the lock screen showing.
        if(requestCode == Constants.FINGER_REQUEST_CODE && resultCode==Activity.RESULT_OK){
            var isFinger = data!!.getBooleanExtra("fingerresult",false)
            if(isFinger)
            finish()
        }
    }

}
