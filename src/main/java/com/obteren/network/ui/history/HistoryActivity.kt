/*
 * Shows the signed-in employee's history in a list and lets the user narrow it to a date range.
 * onCreate injects the presenter, attaches and subscribes it, reads the employee id from shared
 * preferences and then requests the full history. The presenter reports back through the
 * HistoryContract.View callbacks, which pass data to loadList or to the empty state. A filter
 * dialog collects a from and to date in yyyy-MM-dd form through a shared Calendar and sends a
 * filter request. The unfiltered list is kept in listHistory so the clear control can bring it
 * back without a new request.
 */
package com.obteren.network.ui.history

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.obteren.network.R
import com.obteren.network.base.BaseActivity
import com.obteren.network.dagger.components.DaggerHistoryComponent
import com.obteren.network.dagger.module.HistoryModule
import com.obteren.network.data.model.request.HistoryFilterRequest
import com.obteren.network.data.model.request.HistoryRequest
import com.obteren.network.data.model.response.HistoryData
import com.obteren.network.data.model.response.HistoryResponse
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import com.obteren.network.utils.TextUtils
import com.obteren.network.utils.UiUtils

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import javax.inject.Inject

class HistoryActivity : BaseActivity(), HistoryContract.View, HistoryAdapter.ClickListener {

    /**
     * Log tag built from the class name, used by the Log.v calls below.
     */
    val TAG = HistoryActivity::class.java.name

    /**
     * Filled by injectDependency, so it must not be read before that call in onCreate.
     */
    @Inject
    lateinit var presenter: HistoryContract.Presenter
    var rvHistory: RecyclerView? = null
    var txtNoHistory: TextView? = null
    var imgBack: ImageView? = null
    var imgFilter: ImageView? = null
    /**
     * Rebuilt on each showFilterDialog call and read by the filter click handler right after that
     * call.
     */
    var dialogBuilder: AlertDialog.Builder? = null
    /**
     * Kept so the search handler inside the dialog can cancel the dialog that is showing.
     */
    var filterDialog: AlertDialog? = null
    /**
     * Shared by both date pickers: each picker opens at the last date chosen in either one, and
     * the update methods format whatever date it now holds.
     */
    var cal = Calendar.getInstance()
    /**
     * Holds the last unfiltered result; filter results are not stored here, so it stays the full
     * list.
     */
    var listHistory : List<HistoryData> = emptyList()

    var txtClear : TextView ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)

        // Must run before attach, because attach uses the injected presenter.
        injectDependency()
        presenter.attach(this@HistoryActivity)
        presenter.subscribe()

        empID = SharedPrefsUtils.getString(Constants.KEY_EMP_ID, "", this@HistoryActivity).toString()

        imgBack = findViewById(R.id.img_back)
        imgFilter = findViewById(R.id.img_filter)
        rvHistory = findViewById(R.id.rv_history)
        txtNoHistory = findViewById(R.id.txt_no_history)
        txtClear = findViewById(R.id.txt_clear)

        imgBack!!.setOnClickListener { onBackPressed() }

        // Reloads the stored unfiltered list, which undoes a filter without a network call.
        txtClear!!.setOnClickListener {

            loadList(listHistory)

        }

        getHistory()

        // showFilterDialog has to run first, because it creates the dialogBuilder that create()
        // then uses.
        imgFilter!!.setOnClickListener {

            Log.v(TAG, "imgFilter : Clicked")

            showFilterDialog()

            filterDialog = dialogBuilder!!.create()
            filterDialog!!.show()

        }
    }

    fun getHistory() {
        var request = HistoryRequest(empID)
        presenter.getEmployeeHistory(request)
    }

    /**
     * A null or empty list shows the empty state. Otherwise a new layout manager and adapter
     * replace the old ones on each call.
     */
    private fun loadList(list: List<HistoryData>?) {
        if (list != null && list.size > 0) {

            hideNoHistory()

            val list = markDateHeaders(list)

            rvHistory!!.layoutManager = LinearLayoutManager(this@HistoryActivity)
            rvHistory!!.adapter = HistoryAdapter(this@HistoryActivity, list, this)
        } else {
            showNoHistory()
        }
    }

    // show a date header only on the first item of each run of equal dates
    private fun markDateHeaders(list: List<HistoryData>) : List<HistoryData> {

        // The items are changed in place, so headerShow is also set on the objects held in the
        // caller's list.
        var listAll: MutableList<HistoryData> = ArrayList()
        var previousDate = ""
        // Example: dates A, A, B give headerShow true, false, true. The first item always gets a
        // header because previousDate starts empty.
        for (i in 0..list.size - 1) {

            var historyObj : HistoryData ?= null
            if(list.get(i).CREATED_DATE.toString() != null && previousDate.equals(list.get(i).CREATED_DATE.toString())) {
                historyObj = list.get(i)
                historyObj.headerShow = false
            } else {
                historyObj = list.get(i)
                historyObj.headerShow = true
            }
            // Compared against the next item. The list is never sorted here, so equal dates that
            // are not next to each other each get a header again.
            previousDate = list.get(i).CREATED_DATE.toString()

            listAll.add(historyObj)
        }

        return listAll

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the subscribe call in onCreate.
        presenter.unsubscribe()
    }

    private fun injectDependency() {
        DaggerHistoryComponent.builder().historyModule(HistoryModule(this)).build().inject(this@HistoryActivity)
    }


    override fun onItemClick(item: HistoryData) {

        val i = Intent(this@HistoryActivity, HistoryDetailsActivity::class.java)
        // The item goes to the details screen as an intent extra under this key.
        i.putExtra(Constants.KEY_HISTORY_DETAILS, item)
        startActivity(i)

    }

    //region : - MVP Implementation -

    override fun showProgress(show: Boolean) {
        if (show)
            showProgress(this@HistoryActivity)
        else
            hideProgress()
    }

    override fun showErrorMessage(error: String) {
        Log.v(TAG, " : showErrorMessage :" + error)
        UiUtils.showToast(this@HistoryActivity, error)
    }

    override fun onNetworkException(message: String) {
        alertDialog = UiUtils.showDialog(this@HistoryActivity, message, DialogInterface.OnClickListener { _, _ ->
            UiUtils.dismissDialog(alertDialog)
        })
    }

    override fun onSuccessEmployeeHistory(historyResponse: HistoryResponse) {
        // A null success flag throws here through !!. A false flag, null data or empty data all
        // show the empty state.
        if (historyResponse.success!! && historyResponse.data != null && historyResponse.data!!.size > 0) {
            // The list is stored before it is shown, so the clear control can restore it later.
            listHistory = historyResponse.data!!
            loadList(listHistory)
        } else {
            showNoHistory()
        }
    }

    override fun onSuccessEmployeeFilterHistory(historyResponse: HistoryResponse) {
        // The result is shown but not stored, so listHistory keeps the unfiltered data.
        if (historyResponse.success!! && historyResponse.data != null && historyResponse.data!!.size > 0) {

            loadList(historyResponse.data)

        } else {
            showNoHistory()
        }
    }

    //endregion


    //fun to hide no history
    fun hideNoHistory() {
        rvHistory!!.visibility = View.VISIBLE
        txtNoHistory!!.visibility = View.GONE

        // The filter is enabled only while there are rows to show.
        enableFilter(true)
    }

    //fun to show no history
    fun showNoHistory() {
        rvHistory!!.visibility = View.GONE
        txtNoHistory!!.visibility = View.VISIBLE

        enableFilter(false)
    }

    //fun to enable filter
    fun enableFilter(isTrue: Boolean) {

        if(isTrue) {
            imgFilter?.isEnabled = true
            imgFilter?.alpha = 1f
        } else {
            imgFilter?.isEnabled = false
            // Half alpha greys out the filter icon while it is disabled.
            imgFilter?.alpha = .5f
        }
    }

    fun showFilterDialog() {

        dialogBuilder = AlertDialog.Builder(this@HistoryActivity)
        // Inflated with no parent, so the layout root is not attached to any view group.
        var viewDialog = layoutInflater.inflate(R.layout.dialog_filter, null)

        dialogBuilder!!.setView(viewDialog)

        var txtSearch = viewDialog.findViewById<View>(R.id.txt_search) as TextView
        // This local view comes from the dialog layout and shadows the activity's txtClear field,
        // which comes from the activity layout.
        var txtClear = viewDialog.findViewById<View>(R.id.txt_clear) as TextView
        var txtFromDate = viewDialog.findViewById<View>(R.id.txt_from_date) as TextView
        var txtToDate = viewDialog.findViewById<View>(R.id.txt_to_date) as TextView

        txtSearch.setOnClickListener {

            // A from date is checked first, then a to date. The dialog closes and a request is
            // sent only when both are filled.
            if(TextUtils.isEmpty(txtFromDate.text.toString())) {
                UiUtils.showToast(this@HistoryActivity, resources.getString(R.string.err_from_date))
            } else if(TextUtils.isEmpty(txtToDate.text.toString())) {
                UiUtils.showToast(this@HistoryActivity, resources.getString(R.string.err_empty_to_date))
            } else {
                filterDialog?.cancel()

                var request = HistoryFilterRequest(empID, txtFromDate.text.toString(), txtToDate.text.toString())
                presenter.getHistoryFilter(request)
            }
        }

        txtClear.setOnClickListener {
            txtFromDate.text = ""
            txtToDate.text = ""
        }

        txtFromDate.setOnClickListener {
            var datePickerDialog  = DatePickerDialog(this@HistoryActivity, DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->

                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, month)
                cal.set(Calendar.DAY_OF_MONTH, day)

                updateFromDateInView(txtFromDate, txtToDate)
            }, cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH])

            // to set maximum date
            var minDate = datePickerDialog.datePicker
            // Dates after the current moment cannot be picked.
            minDate.maxDate = System.currentTimeMillis()

            datePickerDialog.show()
        }

        txtToDate.setOnClickListener {
            var datePickerDialog  = DatePickerDialog(this@HistoryActivity, DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->

                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, month)
                cal.set(Calendar.DAY_OF_MONTH, day)

                updateToDateInView(txtFromDate, txtToDate)
            }, cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH])

            // to set maximum date
            var minDate = datePickerDialog.datePicker
            minDate.maxDate = System.currentTimeMillis()

            datePickerDialog.show()
        }
    }

    fun updateFromDateInView(txtFrom: TextView, txtTo: TextView) {
        txtFrom.setText(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.time))
        // The to date is cleared so it has to be picked again and checked against the new from
        // date.
        txtTo.setText("")
    }

    /**
     * The new date is written first, so it can be parsed back from the view and compared.
     */
    fun updateToDateInView(txtFrom: TextView, txtTo: TextView) {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        txtTo.setText(sdf.format(cal.time))

        if(TextUtils.isEmpty(txtFrom.text.toString())) {
            txtTo.setText("")
            UiUtils.showToast(this@HistoryActivity, resources.getString(R.string.err_empty_from_date))
        } else  {
            var currentDate = sdf.parse(txtFrom.text.toString())
            var selectedDate = sdf.parse(txtTo.text.toString())

            // A to date equal to or after the from date is kept. For example, a from date of the
            // 10th and a to date of the 9th of the same month fails this check, so the to date is
            // cleared and an error is shown.
            if(currentDate.equals(selectedDate) || selectedDate.after(currentDate)) {
                txtTo.setText(sdf.format(cal.time))
            } else {
                txtTo.setText("")
                UiUtils.showToast(this@HistoryActivity, resources.getString(R.string.err_to_date))
            }
        }
    }
}
