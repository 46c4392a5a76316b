/*
 * Shows one history record passed in through the launching intent, filling text views with its
 * duty and program details and pinning its program start position on a map. onCreate reads the
 * parcelable into historyData, initView binds the views, and updateUi copies the record's fields
 * into them and then asks for the map asynchronously. onMapReady later reads the same historyData
 * to place the marker, so it relies on that field being set before getMapAsync is called.
 */
package com.obteren.network.ui.history

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.obteren.network.R
import com.obteren.network.base.BaseActivity
import com.obteren.network.data.model.response.HistoryData
import com.obteren.network.utils.Constants
import com.obteren.network.utils.TextUtils
import java.text.SimpleDateFormat

class HistoryDetailsActivity : BaseActivity(), OnMapReadyCallback {

    val TAG: String = HistoryDetailsActivity::class.java.simpleName

    private lateinit var mMap: GoogleMap
    /**
     * Null when the intent carries no record under the key; updateUi then writes nothing and never
     * requests the map.
     */
    var historyData: HistoryData? = null

    lateinit var txtTitle: TextView
    lateinit var txtDate: TextView

    lateinit var txtOndutyStartTime: TextView
    lateinit var txtDutyStartLocation: TextView
    lateinit var txtOndutyStartProgramTime: TextView
    lateinit var txtProgramDesc: TextView
    lateinit var txtUserName: TextView
    lateinit var txtStartLocation: TextView
    lateinit var txtProgramEndTime: TextView
    lateinit var txtEndProgramLocation: TextView
    lateinit var txtDutyEndTime: TextView
    lateinit var txtEndDutyLocation: TextView
    lateinit var txtTotalHours: TextView

    /**
     * setContentView must run before initView so findViewById resolves against the inflated
     * layout, and initView must run before updateUi, or the lateinit views throw on first access.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_details)

        historyData = intent.getParcelableExtra(Constants.KEY_HISTORY_DETAILS) as HistoryData?

        initView()
        updateUi()
    }

    fun initView() {
        val imgBack = findViewById<ImageView>(R.id.img_back)
        txtTitle = findViewById<TextView>(R.id.txt_title)
        txtDate = findViewById<TextView>(R.id.txt_date)

        txtOndutyStartTime = findViewById<TextView>(R.id.txt_onduty_start_time)
        txtDutyStartLocation = findViewById<TextView>(R.id.txt_duty_start_location)
        txtOndutyStartProgramTime = findViewById<TextView>(R.id.txt_onduty_start_program_time)
        txtProgramDesc = findViewById<TextView>(R.id.txt_program_desc)
        txtUserName = findViewById<TextView>(R.id.txt_user_name)
        txtStartLocation = findViewById<TextView>(R.id.txt_start_location)
        txtProgramEndTime = findViewById<TextView>(R.id.txt_program_end_time)
        txtEndProgramLocation = findViewById<TextView>(R.id.txt_end_program_location)
        txtDutyEndTime = findViewById<TextView>(R.id.txt_duty_end_time)
        txtEndDutyLocation = findViewById<TextView>(R.id.txt_end_duty_location)
        txtTotalHours = findViewById<TextView>(R.id.txt_total_hours)

        // The on-screen back image behaves the same as the system back action.
        imgBack.setOnClickListener {
            onBackPressed()
        }
    }

    fun updateUi() {

        historyData?.let { history ->

            txtTitle.text = history.OD_START_LOCATION_NAME
            txtDate.text = history.CREATED_DATE.toString()

            txtOndutyStartTime.text = history.OD_START_TIME
            txtDutyStartLocation.text = history.OD_START_LOCATION_NAME

            txtOndutyStartProgramTime.text = history.START_PROGRAM_TIME
            txtProgramDesc.text = history.PURPOSE_DESCRIPTION

            txtUserName.text = history.CUSTOMER
            txtStartLocation.text = history.START_PROGRAM_LOCATION_NAME

            txtProgramEndTime.text = history.END_PROGRAM_TIME
            txtEndProgramLocation.text = history.END_PROGRAM_LOCATION_NAME

            txtDutyEndTime.text = history.OD_END_TIME
            txtEndDutyLocation.text = history.OD_END_LOCATION_NAME

            // Duration is "HH:mm:ss"; pick the unit from the leading non-zero part
            var totalHours = ""
            // The full duration text is kept as shown, and only the unit label appended after it
            // changes.
            val durationList: MutableList<String> = history.PROGRAM_DURATION.toString().split(":").toMutableList()

            // "00:00:45" becomes "00:00:45" plus the seconds label, "00:12:30" gets minutes, and
            // "01:05:00" falls through to hours, as does any nonzero hour part whatever the
            // minutes.
            if (durationList[0].equals("00") && durationList[1].equals("00")) {
                totalHours = "${history.PROGRAM_DURATION} ${getString(R.string.seconds)}"
            }
            else if (durationList[0].equals("00") && durationList[1] != ("00")) {
                totalHours = "${history.PROGRAM_DURATION} ${getString(R.string.minutes)}"
            }
            else {
                totalHours = "${history.PROGRAM_DURATION} ${getString(R.string.hours)}"
            }

            txtTotalHours.text = totalHours

            val mapFragment =
                supportFragmentManager
                    .findFragmentById(R.id.map) as SupportMapFragment
            // The map is only requested inside the let block, so onMapReady is reached only when a
            // record was loaded.
            mapFragment.getMapAsync(this)
        }
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        mMap = googleMap!!

        try {
            // Clearing first means a repeated callback leaves one marker instead of stacking them.
            mMap.clear()

            var address: String = ""

            // The marker title uses the program start address when present and otherwise falls
            // back to the duty start address.
            if (TextUtils.isEmpty(historyData!!.START_PROGRAM_LOCATION_ADDRESS)) {
                address = "${historyData!!.OD_START_LOCATION_ADDRESS}"
            }
            else {
                address = "${historyData!!.START_PROGRAM_LOCATION_ADDRESS}"
            }

            // Coordinates always come from the program start fields, even when the title fell back
            // to the duty address; a null or non-numeric value throws and is caught below.
            var lat: Double = historyData?.START_PROGRAM_LOCATION_LAT!!.toDouble()
            var lon: Double = historyData?.START_PROGRAM_LOCATION_LONG!!.toDouble()

            val programStart = LatLng(lat, lon)

            mMap.addMarker(MarkerOptions().position(programStart).title("$address"))
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(programStart, 16F))

        } catch (e: Exception) {
            // Any failure is only logged, leaving the map cleared with no marker or camera move.
            e.printStackTrace()
            Log.v(TAG, "Exception : ${e.message}")
        }
    }

    /**
     * Parses the text with the first pattern and re-prints it with the second; any parse failure
     * yields an empty string, and new formatter instances per call mean no formatter is shared
     * between calls.
     */
    fun changeDateFormat(dateTime: String): String {
        try {
            var date = dateTime
            val originalFormat: SimpleDateFormat = SimpleDateFormat(Constants.DATE_FORMAT_yyyyMMddTHHmmss)
            val targetFormat: SimpleDateFormat = SimpleDateFormat(Constants.DATE_FORMAT_yyyyMMdd)
            val formattedDate = targetFormat.format(originalFormat.parse(date).time)
            return formattedDate
        } catch (error: Exception) {
            return ""
        }
    }
}
