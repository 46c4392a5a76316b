/*
 * Lets the user choose a PIN. It reads the employee id from shared preferences and the user and
 * device data from the launching intent, validates the typed PIN on save, and sends it through the
 * injected presenter. On a successful response it records the PIN and lock settings locally and
 * opens the menu screen, carrying the same intent data forward. On failure it shows the server
 * message and stays on this screen.
 */
package com.obteren.network.ui.settings.setpin

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.obteren.network.R
import com.obteren.network.base.BaseActivity
import com.obteren.network.dagger.components.DaggerSetPinComponent
import com.obteren.network.dagger.module.SetPinModule
import com.obteren.network.otpview.OtpView
import com.obteren.network.data.model.request.SetPinRequest
import com.obteren.network.data.model.response.SetPinResponse
import com.obteren.network.data.model.response.UserDetailsData
import com.obteren.network.data.model.response.VerifyDeviceResponse
import com.obteren.network.ui.menu.MenuActivity
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import com.obteren.network.utils.TextUtils
import com.obteren.network.utils.UiUtils
import javax.inject.Inject

class SetPinActivity : BaseActivity(), SetPinContract.View {
    val TAG: String = SetPinActivity::class.java.name

    @Inject
    lateinit var presenter: SetPinContract.Presenter


    var userDetailsData: UserDetailsData? = null
    var verifyDeviceResponse: VerifyDeviceResponse? = null

    lateinit var btnSave: Button
    lateinit var edtPin: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setpin)

        // Injection must come before attach, since presenter is a lateinit field filled by the
        // Dagger component.
        injectDependency()
        presenter.attach(this)
        presenter.subscribe()
        // Falls back to the default when no id is stored; the value is later sent along with the
        // PIN.
        val empId = SharedPrefsUtils.getString(Constants.KEY_EMP_ID, "", this).toString()
        empID = empId

        userDetailsData = intent.getParcelableExtra(Constants.KEY_USERDATA)
        // Both extras are passed on unchanged to the menu screen on success.
        verifyDeviceResponse =
            intent.getParcelableExtra(Constants.KEY_VERIFYDEVICE_RESPONSE) as VerifyDeviceResponse?

        btnSave = findViewById(R.id.btn_save)
        edtPin = findViewById(R.id.edt_pin)

        btnSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // Invalid input only shows a toast; no request is sent.
                if (isValid(edtPin)) {
                    val setPinRequest = SetPinRequest(empID, edtPin.text.toString())
                    presenter.insertPin(setPinRequest)
                }


            }

        })
    }

    private fun injectDependency() {
        DaggerSetPinComponent.builder().setPinModule(SetPinModule(this)).build().inject(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes pending requests so their callbacks do not reach this finished activity.
        presenter.unsubscribe()
    }

    override fun showProgress(show: Boolean) {
        if (show) showProgress(this)
        else hideProgress()
    }

    override fun showErrorMessage(error: String) {
        Log.v(TAG, " : showErrorMessage :" + error)
        UiUtils.showToast(this, error)
    }

    override fun onNetworkException(message: String) {

        // The dialog is kept in alertDialog so its own button listener can dismiss it.
        alertDialog = UiUtils.showDialog(this, message, DialogInterface.OnClickListener { di, i ->
            UiUtils.dismissDialog(alertDialog)
        })

    }

    override fun onSuccessInsertPin(setPinResponse: SetPinResponse) {

        // The server's success flag decides the path; a false value leaves the user on this screen
        // to try again.
        if (setPinResponse.success) {
            Constants.setSplashActivityIsOpen(false)
            SharedPrefsUtils.setIsLockNeeded(true, this)
            UiUtils.showToast(this, setPinResponse.message.toString())
            // Stores the PIN and a flag marking that one is set, alongside the lock-needed setting
            // above.
            SharedPrefsUtils.putString("lockpin", edtPin.text.toString(), this)
            SharedPrefsUtils.putBoolean("ispin", true, this)
            val intent = Intent(this@SetPinActivity, MenuActivity::class.java)
            intent.putExtra(Constants.KEY_USERDATA, userDetailsData)
            intent.putExtra(Constants.KEY_VERIFYDEVICE_RESPONSE, verifyDeviceResponse)
            startActivity(intent)
            // finish removes this screen, so going back from the menu does not return here.
            finish()
        } else {
            UiUtils.showToast(this, setPinResponse.message.toString())
        }
    }

    fun isValid(edittext: EditText): Boolean {
        var edt: String = edittext.text.toString()

        // Checks run on the trimmed text: blank input gets the empty-PIN message, and any length
        // other than OtpView.PIN_LENGTH gets the invalid-PIN message. For example, " 12 " trims to
        // "12", which passes only if that length is 2.
        if (TextUtils.isEmpty(edt.trim())) {
            UiUtils.showToast(this, this.getString(R.string.err_empty_pin))
            return false
        } else if (edt.trim().length != OtpView.PIN_LENGTH) {
            UiUtils.showToast(this, this.getString(R.string.err_valid_pin))
            return false
        }
        return true
    }


}
