/*
 * Shows the signed-in employee's verified profile and leads on to PIN setup. On create it reads
 * the employee id from shared preferences, injects and attaches the presenter, binds the views and
 * asks for the user details. The presenter answers through onSuccessUserDetails,
 * onNetworkException or showErrorMessage. A non-empty answer fills the text views and keeps the
 * first record, and tapping the verified image hands that record to SetPinActivity and closes this
 * screen.
 */
package com.obteren.network.ui.start

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import com.obteren.network.R
import com.obteren.network.base.BaseActivity
import com.obteren.network.dagger.components.DaggerVerifiedUserComponent
import com.obteren.network.dagger.module.VerifiedUserModule
import com.obteren.network.data.model.request.UserDetailsRequest
import com.obteren.network.data.model.response.UserDetailsData
import com.obteren.network.data.model.response.UserDetailsResponse
import com.obteren.network.ui.settings.setpin.SetPinActivity
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import com.obteren.network.utils.UiUtils

import de.hdodenhof.circleimageview.CircleImageView

import javax.inject.Inject

class VerifiedUserActivity : BaseActivity(), VerifiedUserContract.View {
    val TAG = VerifiedUserActivity::class.java.name

    @Inject
    lateinit var presenter: VerifiedUserContract.Presenter
    lateinit var imgProfile: CircleImageView
    lateinit var txtName: TextView
    lateinit var txtEmpid: TextView
    lateinit var txtdepartment: TextView
    lateinit var txtLocation: TextView
    /**
     * Set only inside updateUi, so reading NAME, EMP_ID or LOCATION before a non-empty response
     * throws UninitializedPropertyAccessException.
     */
    lateinit var NAME: String
    lateinit var EMP_ID: String
    lateinit var LOCATION: String
    var userDetailsData: UserDetailsData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verified_user)
        empID = SharedPrefsUtils.getString(Constants.KEY_EMP_ID, "", this).toString()
        // Injection must come before attach, because presenter is a lateinit field filled by the
        // component and reading it earlier throws.
        injectDependency()
        presenter.attach(this)
        presenter.subscribe()
        val imgVerifiedUser = findViewById<ImageView>(R.id.img_verified)
        imgProfile = findViewById(R.id.img_profile)
        txtName = findViewById(R.id.txt_name)
        txtEmpid = findViewById(R.id.txt_emp_id)
        txtdepartment = findViewById(R.id.txt_department)
        txtLocation = findViewById(R.id.txt_location)
        // userDetailsData is assigned only in updateUi after a non-empty response; before that no
        // record is passed on, and the menu reached after the PIN loads the details itself.
        imgVerifiedUser.setOnClickListener {
            val intent = Intent(this, SetPinActivity::class.java)
            intent.putExtra(Constants.KEY_USERDATA, userDetailsData)
            startActivity(intent)
            // Finishing removes this screen from the back stack, so going back from the PIN screen
            // does not return here.
            finish()
        }
        // Asked for last, once every text view is bound, since updateUi writes to them.
        getUserDetails()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes the pending request so its callbacks no longer reach this destroyed
        // activity.
        presenter.unsubscribe()
    }

    private fun injectDependency() {
        DaggerVerifiedUserComponent.builder()
            .verifiedUserModule(VerifiedUserModule(this))
            .build()
            .inject(this)
    }

    fun getUserDetails() {
        val request = UserDetailsRequest(empID)
        presenter.getUserDetails(request)

    }

    override fun showProgress(show: Boolean) {
        if (show) showProgress(this) else hideProgress()
    }

    override fun showErrorMessage(error: String) {
        // Failures other than timeouts and connection errors are only logged, and nothing is shown
        // to the user.
        Log.v(TAG, " : showErrorMessage :" + error)
    }

    override fun onNetworkException(message: String) {
        // The dialog is kept in alertDialog so its button listener can dismiss that same instance.
        alertDialog = UiUtils.showDialog(this,
            message,
            DialogInterface.OnClickListener { _, _ -> UiUtils.dismissDialog(alertDialog) })

    }

    override fun onSuccessUserDetails(userDetailsResponse: UserDetailsResponse) {
        updateUi(userDetailsResponse)
    }

    fun updateUi(userDetailsResponse: UserDetailsResponse) {
        // A null or empty list leaves every view and field untouched, and with two records only
        // the first is shown.
        if (userDetailsResponse.Data != null && (userDetailsResponse.Data.size) > 0) {

            userDetailsData = userDetailsResponse.Data[0]
            NAME = userDetailsResponse.Data[0].NAME.toString()
            EMP_ID = userDetailsResponse.Data[0].EMP_ID.toString()
            LOCATION = userDetailsResponse.Data[0].LOCATION.toString()
            txtName.text = NAME
            // For EMP_ID 1234 the label reads the pre_emp_id string followed directly by 1234.
            txtEmpid.text = getString(R.string.pre_emp_id) + EMP_ID
            txtdepartment.text = userDetailsResponse.Data[0].DEPARTMENT
            txtLocation.text = LOCATION
        }
    }
}
