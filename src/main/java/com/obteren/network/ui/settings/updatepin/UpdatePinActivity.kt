/*
 * Lets a user change their lock pin. It shows the name, employee id and location passed in the
 * intent, checks the current, new and confirmation pins against the pin stored under "lockpin" in
 * shared preferences, and passes a SetPinRequest to the injected presenter. The presenter answers
 * through the UpdatePinContract.View callbacks, and on a successful response the new pin replaces
 * the stored one and the screen closes. Injection must happen before the presenter is attached,
 * and the unsubscribe in onDestroy pairs with the subscribe in onCreate.
 */
package com.obteren.network.ui.settings.updatepin

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.obteren.network.R
import com.obteren.network.base.BaseActivity
import com.obteren.network.dagger.components.DaggerUpdatePinComponent
import com.obteren.network.dagger.module.UpdatePinModule
import com.obteren.network.data.model.request.SetPinRequest
import com.obteren.network.data.model.response.SetPinResponse
import com.obteren.network.otpview.OtpView
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import com.obteren.network.utils.TextUtils
import com.obteren.network.utils.UiUtils

import javax.inject.Inject

class UpdatePinActivity : BaseActivity(), UpdatePinContract.View {

    lateinit var imgBack: ImageView
    val TAG = UpdatePinActivity::class.java.name
    lateinit var btnUpdate: Button
    lateinit var txtName: TextView
    lateinit var txtEmpId: TextView
    /**
     * Set only from intent extras in updateUi and used for display; the request does not use it.
     */
    lateinit var EMP_ID: String
    lateinit var NAME: String
    lateinit var LOCATION: String
    lateinit var txtEmpLocation: TextView
    lateinit var edtCurrentPin: EditText
    lateinit var edtNewPin: EditText
    lateinit var edtConfirmPin: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_pin)
        // Must run before attach because presenter is a lateinit field that Dagger fills, and
        // reading it earlier throws UninitializedPropertyAccessException.
        injectDependency()
        presenter.attach(this)
        presenter.subscribe()
        empID = SharedPrefsUtils.getString(Constants.KEY_EMP_ID, "", this).toString()

        imgBack = findViewById(R.id.img_back)
        btnUpdate = findViewById(R.id.btn_update)
        txtName = findViewById(R.id.txt_name)
        txtEmpId = findViewById(R.id.txt_emp_id)
        txtEmpLocation = findViewById(R.id.txt_emp_location)
        edtCurrentPin = findViewById(R.id.edt_current_pin)
        edtNewPin = findViewById(R.id.edt_new_pin)
        edtConfirmPin = findViewById(R.id.edt_confirm_pin)

        // Runs after every view lookup above, since it writes into those TextViews.
        updateUi()

        imgBack.setOnClickListener { this.onBackPressed() }

        btnUpdate.setOnClickListener {
            if (isValid()) {
                // The request carries the id read from shared preferences above, not EMP_ID from
                // the intent.
                val request = SetPinRequest(empID, edtNewPin.text.toString())
                presenter.insertPin(request)
            }
        }
    }

    fun updateUi() {
        // The !! turns a missing extra into a NullPointerException, so callers must supply the
        // name, user employee id and location.
        NAME = intent.getStringExtra(Constants.KEY_NAME)!!
        EMP_ID = intent.getStringExtra(Constants.KEY_USER_EMP_ID)!!
        LOCATION = intent.getStringExtra(Constants.KEY_LOCATION)!!
        txtName.text = NAME
        txtEmpId.text = getString(R.string.pre_emp_id) + EMP_ID
        txtEmpLocation.text = LOCATION
    }

    private fun injectDependency() {
        DaggerUpdatePinComponent.builder()
            .updatePinModule(UpdatePinModule(this))
            .build().inject(this)
    }

    @Inject
    lateinit var presenter: UpdatePinContract.Presenter

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribe()
    }

    override fun showProgress(show: Boolean) {
        // Delegates to the overload that takes the activity, or to hideProgress.
        if (show) this.showProgress(this) else hideProgress()
    }

    override fun showErrorMessage(error: String) {
        Log.v(TAG, " : showErrorMessage :" + error)
        UiUtils.showToast(this, error)
    }

    override fun onNetworkException(message: String) {
        // The dialog is kept in alertDialog so its button listener can dismiss that same dialog.
        alertDialog = UiUtils.showDialog(this, message, DialogInterface.OnClickListener { _, _ ->
            UiUtils.dismissDialog(alertDialog)
        })
    }

    override fun onSuccessInsertPin(setPinResponse: SetPinResponse) {

        if (setPinResponse.success) {
            UiUtils.showToast(this, "" + setPinResponse.message)
            // The next isValid compares the entered current pin against this value.
            SharedPrefsUtils.putString("lockpin", edtNewPin.text.toString(), this)
            this.onBackPressed()
        } else {
            // A rejected request leaves the fields as typed so the user can try again.
            UiUtils.showToast(this, "" + setPinResponse.message)
        }

    }

    /**
     * Trims all three inputs, then checks them in order and stops at the first failure, which
     * shows its own toast and returns false. The current pin must be present, of length
     * OtpView.PIN_LENGTH and equal to the stored pin. The new pin must be present, of that length
     * and different from the current pin. The confirmation must be present, of that length and
     * equal to the new pin. Example: if the current and new pins both equal the stored pin, five
     * checks pass, and the same-pin branch clears the new and confirmation fields.
     */
    fun isValid(): Boolean {

        var savedPin = SharedPrefsUtils.getString("lockpin", "", this)
        var currentPin = edtCurrentPin.text.toString().trim()
        var newPin = edtNewPin.text.toString().trim()
        var confirmPin = edtConfirmPin.text.toString().trim()

        when {

            TextUtils.isEmpty(currentPin) -> {
                UiUtils.showToast(this, getString(R.string.err_old_pin))
                return false
            }

            currentPin.length != OtpView.PIN_LENGTH -> {
                UiUtils.showToast(this, getString(R.string.err_valid_current_pin))
                return false
            }

            (!savedPin.equals(currentPin)) -> {
                UiUtils.showToast(this, getString(R.string.err_no_match_old))
                // A wrong current pin clears all three fields and moves focus back to the
                // current-pin field.
                edtNewPin.setText("")
                edtConfirmPin.setText("")
                edtCurrentPin.setText("")
                edtCurrentPin.requestFocus()
                return false
            }

            TextUtils.isEmpty(newPin) -> {
                UiUtils.showToast(this, getString(R.string.err_new_pin))
                return false
            }

            newPin.length != OtpView.PIN_LENGTH -> {
                UiUtils.showToast(this, getString(R.string.err_valid_pin))
                return false
            }

            currentPin.equals(newPin) -> {
                UiUtils.showToast(this, getString(R.string.err_same_pin))
                edtNewPin.setText("")
                edtConfirmPin.setText("")
                edtNewPin.requestFocus()
                return false
            }

            TextUtils.isEmpty(confirmPin) -> {
                UiUtils.showToast(this, getString(R.string.err_confirm_pin))
                return false
            }


            (confirmPin.length != OtpView.PIN_LENGTH) -> {
                UiUtils.showToast(this, getString(R.string.err_valid_pin))
                return false
            }

            (!newPin.equals(confirmPin)) -> {
                UiUtils.showToast(this, getString(R.string.err_no_match))
                edtNewPin.setText("")
                edtConfirmPin.setText("")
                edtNewPin.requestFocus()
                return false
            }

        }

        return true

    }
}
