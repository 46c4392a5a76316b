package com.obteren.network.ui.home

import android.content.DialogInterface
import android.location.Location
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.obteren.network.R
import com.obteren.network.base.BaseActivity
import com.obteren.network.data.model.request.ProgramEndOdRequest
import com.obteren.network.data.model.request.ProgramEndRequest
import com.obteren.network.data.model.request.ProgramStartOdRequest
import com.obteren.network.data.model.request.ProgramStartRequest
import com.obteren.network.data.model.response.PurposeDetailData
import com.obteren.network.services.connectivity.ConnectivityReceiver
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import com.obteren.network.utils.TextUtils
import com.obteren.network.utils.UiUtils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

import javax.inject.Inject

class HomeActivity : BaseActivity(), HomeContract.View, GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    LocationListener, ConnectivityReceiver.ConnectivityReceiverListener {

    private val TAG: String = HomeActivity::class.java.simpleName

    private var dialogBuilder: AlertDialog.Builder? = null
    var startDialog: AlertDialog? = null

    @Inject
    lateinit var presenter: HomeContract.Presenter

    private var simpleDateFormat: SimpleDateFormat? = null

    private var mGoogleApiClient: GoogleApiClient? = null
    private var currentLocation: Location? = null

    private lateinit var LOCATION: String
    var purposeName: String = ""
    var purposeId: Int = 0
    var purposeList: List<PurposeDetailData>? = null


    /**
     * Each call inflates a new view and replaces dialogBuilder; Start and Cancel close
     * startDialog, which this method does not assign.
     */
    fun showStartProgramDialog() {
        dialogBuilder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.dialog_start_duty, null)
        dialogBuilder!!.setView(view)
        val spinner = view.findViewById<Spinner>(R.id.spinner_purpose)
        val edt_customer = view.findViewById<EditText>(R.id.edt_customer)
        val edt_description = view.findViewById<EditText>(R.id.edt_description)
        val txtCount = view.findViewById<TextView>(R.id.txt_count)
        val txtStart = view.findViewById(R.id.txt_start) as TextView
        val txtCancel = view.findViewById(R.id.txt_cancel) as TextView
        val txt_customer = view.findViewById(R.id.txt_customer) as TextView
        edt_description.setLines(3)
        edt_description.setHorizontallyScrolling(false)

        var errTitle: String = ""
        // LOCATION must be assigned before this runs; reading the lateinit property earlier throws
        // UninitializedPropertyAccessException.
        if (TextUtils.isSales(LOCATION)) {
            txt_customer.text = this.getString(R.string.customer)
            errTitle = this.getString(R.string.err_enter_customer_name)
        } else {
            txt_customer.text = this.getString(R.string.program)
            errTitle = this.getString(R.string.err_enter_program_name)
        }

        // Shared by the spinner listener and the Start click, so Start always sends the value from
        // the latest selection.
        var isOthers: Boolean = false
        txtStart.setOnClickListener {
            // purposeName stays empty until onItemSelected runs, so Start is refused until a
            // purpose has been picked.
            if (TextUtils.isEmpty(purposeName) || purposeId == -1) {
                UiUtils.showToast(this, this.getString(R.string.err_select_purpose))
            } else if (edt_description.visibility == View.VISIBLE && TextUtils.isEmpty(edt_description.text.toString())) {
                UiUtils.showToast(this, this.getString(R.string.err_enter_description))
            } else if (TextUtils.isEmpty(edt_customer.text.toString())) {
                UiUtils.showToast(this, errTitle)
            } else {
                // The dialog closes only after checkLocation() passes and the request is sent;
                // otherwise it stays open with its input intact.
                if (checkLocation()) {
                    startProgram(edt_customer.text.toString(), edt_description.text.toString(), isOthers)
                    if (startDialog != null)
                        startDialog!!.cancel()
                }
            }
        }

        txtCancel.setOnClickListener {
            if (startDialog != null)
                startDialog!!.cancel()
        }

        val adapter = ArrayAdapter(this, R.layout.item_purpose_spinner, purposeList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner!!.adapter = adapter

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
                // The adapter wraps this same list, so the spinner position indexes purposeList
                // directly.
                purposeId = purposeList!!.get(position).PURPOSE_ID
                purposeName = "" + purposeList!!.get(position).purpose_name

                isOthers = TextUtils.isOthers(purposeName)
                if (isOthers) {
                    edt_description.visibility = View.VISIBLE
                    txtCount.visibility = View.VISIBLE
                } else {
                    edt_description.visibility = View.GONE
                    txtCount.visibility = View.GONE
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        edt_description.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Shows how many characters the description holds
                txtCount.text = (s?.length ?: 0).toString()
            }
        })
    }

    override fun showProgress(show: Boolean) {
        if (show)
            showProgress(this)
        else
            hideProgress()
    }


    /**
     * Pressing the dialog button dismisses the dialog stored through setAlertDialog.
     */
    override fun showErrorMessage(error: String) {
        Log.v(TAG, " : showErrorMessage :" + error)
        setAlertDialog(UiUtils.showDialog(this, error, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                UiUtils.dismissDialog(getAlertDialog())
            }
        }))
    }


    override fun onNetworkException(message: String) {
        setAlertDialog(UiUtils.showDialog(this, message, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                UiUtils.dismissDialog(getAlertDialog())

            }
        }))
    }


    /**
     * Stores the same HH:mm text that is shown, so the view and the preference always agree.
     */
    private fun setTimetoTextview(tv_time_editor: TextView?, key: String) {
        val calendar: Calendar? = Calendar.getInstance()
        val dtformat = Constants.DATE_FORMAT_HHmm
        simpleDateFormat = SimpleDateFormat(dtformat)
        // simpleDateFormat is assigned just above, so the format branch always runs; the "" +
        // prefix makes the result a plain String.
        val time = "" + (if (simpleDateFormat != null) simpleDateFormat!!.format(calendar?.time) else null)
        if (tv_time_editor != null) {
            tv_time_editor.text = time
        }
        SharedPrefsUtils.putString(key + "", time, this)
    }


    /**
     * Throws ParseException when odStartTime does not match the full date-time pattern; only the
     * hour and minute part is shown and stored.
     */
    @Throws(ParseException::class)
    fun setStartOdTime(tv_time_editor: TextView?, key: String?, odStartTime: String) {
        val dtformat = Constants.DATE_FORMAT_HHmm
        simpleDateFormat = SimpleDateFormat(dtformat)
        val sdf = SimpleDateFormat(Constants.DATE_FORMAT_yyyyMMddHHmmssaa)
        val mDate = sdf.parse(odStartTime)
        val timeInMilliseconds = mDate.time
        val time = "" + (if (simpleDateFormat != null) simpleDateFormat!!.format(timeInMilliseconds) else null)
        if (tv_time_editor != null) {
            tv_time_editor.text = time
        }
        // A null key becomes the string "null", so every call with a null key writes to the same
        // preference entry.
        SharedPrefsUtils.putString(key + "", time, this)
    }


    /**
     * Returns "" rather than throwing when there is no location fix yet.
     */
    fun getLatitude(): String? {
        try {
            return currentLocation!!.latitude.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun getLongitude(): String? {
        try {
            return currentLocation!!.longitude.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun getCurrentTime(): String? {
        val calendar: Calendar? = Calendar.getInstance()
        val dtformat = Constants.DATE_FORMAT_yyyyMMddHHmmss
        simpleDateFormat = SimpleDateFormat(dtformat)
        return if (simpleDateFormat != null) simpleDateFormat!!.format(calendar?.time) else null
    }

    fun startOd() {
        // currentLocation must be non-null here; the address and place-name arguments dereference
        // it with !!.
        val request = ProgramStartOdRequest(getEmpID(), getCurrentTime().toString(), getLatitude().toString(), getLongitude().toString(), getFullAddress(currentLocation!!.latitude, currentLocation!!.longitude), getlocationName(currentLocation!!.latitude, currentLocation!!.longitude), Constants.typeStartOd)
        presenter.ProgramStartOdDetails(request)
    }

    fun startProgram(customer: String, purposeDesc: String, isOthers: Boolean) {
        // If no duty master id is stored, -1 is sent. For the "Others" purpose the typed
        // description replaces the purpose name in the request.
        val request = ProgramStartRequest(getEmpID(),
                SharedPrefsUtils.getInt(Constants.KEY_ON_DUTY_MASTER_ID, -1, this).toString() + "",
                getCurrentTime().toString(),
                getlocationName(currentLocation!!.latitude, currentLocation!!.longitude),
                getLatitude().toString(), getLongitude().toString(), getFullAddress(currentLocation!!.latitude, currentLocation!!.longitude),
                purposeId.toString() + "",
                customer,
                if (isOthers) purposeDesc else purposeName,
                Constants.typeStartProgram)
        presenter.ProgramStartDetails(request)
    }

    /**
     * Unlike the start requests, missing master and program ids are sent as 0.
     */
    fun endProgram() {
        val request = ProgramEndRequest(
                getEmpID(),
                SharedPrefsUtils.getInt(Constants.KEY_ON_DUTY_MASTER_ID, 0, this).toString() + "",
                SharedPrefsUtils.getInt(Constants.KEY_ON_DUTY_PROGRAM_ID, 0, this).toString() + "",
                getCurrentTime().toString(),
                getlocationName(currentLocation!!.latitude, currentLocation!!.longitude),
                getLatitude().toString(), getLongitude().toString(), getFullAddress(currentLocation!!.latitude, currentLocation!!.longitude),
                Constants.typeEndProgram)
        presenter.ProgramEndDetails(request)
    }

    /**
     * Uses the caller's time and coordinates instead of the current fix, so it does not read
     * currentLocation.
     */
    fun endProgramOutOfRange(time: String, lattitude: Double, longitude: Double) {
        val request = ProgramEndRequest(
                getEmpID(),
                SharedPrefsUtils.getInt(Constants.KEY_ON_DUTY_MASTER_ID, 0, this).toString() + "",
                SharedPrefsUtils.getInt(Constants.KEY_ON_DUTY_PROGRAM_ID, 0, this).toString() + "",
                time,
                getlocationName(lattitude, longitude),
                lattitude.toString() + "", longitude.toString() + "", getFullAddress(lattitude, longitude),
                Constants.typeEndProgram)
        presenter.ProgramEndDetails(request)
    }

    /**
     * A missing duty master id is sent as -1, matching startProgram.
     */
    fun endOd() {
        val request = ProgramEndOdRequest(getEmpID(),
                SharedPrefsUtils.getInt(Constants.KEY_ON_DUTY_MASTER_ID, -1, this).toString() + "",
                getCurrentTime().toString(),
                getLatitude().toString(), getLongitude().toString(), getFullAddress(currentLocation!!.latitude, currentLocation!!.longitude),
                getlocationName(currentLocation!!.latitude, currentLocation!!.longitude),
                Constants.typeEndOd)
        presenter.ProgramEndOdDetails(request)
    }

    override fun onConnectionSuspended(cause: Int) {
        Log.i(TAG, "Connection Suspended")
        // Reconnects straight away so location updates resume after a suspension.
        mGoogleApiClient!!.connect()
    }

    /**
     * The failure is only logged; no reconnect is attempted here.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Log.i(TAG, "Connection failed. Error: " + connectionResult.errorCode)
    }

}
