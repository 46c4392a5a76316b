package com.obteren.network.ui.home

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.util.Log
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.obteren.network.R
import com.obteren.network.base.BaseActivity
import com.obteren.network.data.model.response.PurposeDetailData
import com.obteren.network.services.connectivity.ConnectivityReceiver
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import com.obteren.network.utils.TextUtils
import com.obteren.network.utils.UiUtils
import java.util.Locale

// This file is the last of several parts of HomeActivity. It holds the location
// handling: location updates, geocoding, the permission flow and the distance check.
// Members declared in the other parts that this part uses:
//   var isPermisionStartOd: Boolean
//   var isPermisionStartProgram: Boolean
//   var isPermisionEndProgram: Boolean
//   var isPermisionEndOd: Boolean
//   var mLocation: Location?
//   var currentLocation: Location?
//   var txtEnd: TextView
//   var dialogBuilder: AlertDialog.Builder?
//   var startDialog: AlertDialog?
//   var ispermissinFromButton: Boolean
//   fun showStartProgramDialog()
//   fun setTimetoTextview(textView: TextView, key: String)
//   fun getCurrentTime(): String
//   fun startOd()
//   fun endProgram()
//   fun endProgramOutOfRange(time: String, lattitude: Double, longitude: Double)
//   fun endOd()
class HomeActivity : BaseActivity(), HomeContract.View, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, ConnectivityReceiver.ConnectivityReceiverListener {
    //For Location
    private lateinit var mLocationRequest: LocationRequest

    override fun onLocationChanged(location: Location) {
        this.currentLocation = location
        val msg = "Updated Location: Latitude " + location.latitude.toString() + " : " + location.longitude

        // Geocoding runs on every update. Its result is only logged, and failures come back as "".
        val address = getFullAddress(location.latitude, location.longitude)
        Log.v(TAG, "address : " + address)
        Log.v(TAG, "onLocationChanged : " + msg)

        try {
            if (!TextUtils.isEmpty(location.latitude.toString()) && !TextUtils.isEmpty(location.longitude.toString())) {
                val isOutOfRange = !getDistance(location.latitude, location.longitude)

                // Range is only enforced while KEY_OD_START_PROGRAM is set. Otherwise a fix just
                // updates currentLocation.
                if (isOutOfRange && SharedPrefsUtils.getBoolean(Constants.KEY_OD_START_PROGRAM, false, this)) {

                    // The out-of-range time and position are stored before the dialog appears, and
                    // every later out-of-range fix overwrites them. The dialog's OK handler
                    // therefore ends the program with the latest stored values, not the values
                    // from when the dialog opened.
                    SharedPrefsUtils.putBoolean(Constants.KEY_OUT_OF_RANGE, true, this)
                    SharedPrefsUtils.putString(Constants.KEY_OUT_OF_RANGE_TIME, getCurrentTime(), this)
                    SharedPrefsUtils.putString(Constants.KEY_OUT_OF_RANGE_LAT, location.latitude.toString(), this)
                    SharedPrefsUtils.putString(Constants.KEY_OUT_OF_RANGE_LONG, location.longitude.toString(), this)

                    // Clearing isActive here means only the first out-of-range fix can open the
                    // dialog. Later fixes only update the stored values.
                    if (isActive) {
                        isActive = false
                        if (alertDialog != null && alertDialog!!.isShowing) {

                        } else {
                            alertDialog = UiUtils.showDialog(this@HomeActivity,
                                    getString(R.string.your_program_ended),
                                    DialogInterface.OnClickListener { di, i ->
                                        UiUtils.dismissDialog(alertDialog)

                                        // The stored time falls back to the current time if it is
                                        // missing. The coordinates are the ones written above.
                                        endProgramOutOfRange(SharedPrefsUtils.getString(Constants.KEY_OUT_OF_RANGE_TIME, getCurrentTime(), this@HomeActivity).toString(),
                                                SharedPrefsUtils.getString(Constants.KEY_OUT_OF_RANGE_LAT, "", this@HomeActivity)!!.toDouble(),
                                                SharedPrefsUtils.getString(Constants.KEY_OUT_OF_RANGE_LONG, "", this@HomeActivity)!!.toDouble())

                                    })
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.v(TAG, "Exception : onLocationChanged : " + ex.message)
        }
    }

    override fun onConnected(bundle: Bundle?) {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Without fine or coarse permission, no updates start and currentLocation stays as it
            // was.
            return
        }
        startLocationUpdates()

        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient)

        if (mLocation == null) {
            startLocationUpdates()
        } else {
            // A known last location is used at once. Otherwise currentLocation waits for the first
            // onLocationChanged.
            this.currentLocation = mLocation
        }
    }

    /**
     * Checks whether location is enabled and asks the user to enable it if not
     **/
    private fun checkLocation(): Boolean {
        if (!isLocationEnabled()) {
            showAlert()
        }

        // The settings dialog does not block, so this still reports the state from before the user
        // could act.
        return isLocationEnabled()
    }

    private fun isLocationEnabled(): Boolean {
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either the GPS or the network provider being on is enough.
        return locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    private fun showAlert() {
        val dialog = android.app.AlertDialog.Builder(this)
        dialog.setTitle("Enable Location")
                .setMessage("Your Locations Settings is set to 'Off'.\nPlease Enable Location to use this app")
                .setPositiveButton("Location Settings") { paramDialogInterface, paramInt ->
                    val myIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(myIntent)
                }
                .setNegativeButton("Cancel") { paramDialogInterface, paramInt -> }
        dialog.show()
    }

    /**
     * call location update bases on minimum time
     */
    protected fun startLocationUpdates() {
        // Create the location request
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL)
        // Request location updates
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The request is built even when permission is missing, but updates are only requested
            // with fine or coarse permission.
            return
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this)
    }

    fun getFullAddress(latitude: Double, longitude: Double): String {
        val geocoder = Geocoder(this, Locale.getDefault())

        try {

            val listAddress = geocoder.getFromLocation(latitude, longitude, 1)

            //get full address
            val fullAddress = listAddress[0].getAddressLine(0)

            return fullAddress

        } catch (e: Exception) {
            e.printStackTrace()
            // Returns "" when the geocoder fails or finds no address, so callers never get an
            // exception.
            return ""
        }
    }

    fun getlocationName(latitude: Double, longitude: Double): String {
        val geocoder = Geocoder(this, Locale.getDefault())

        try {

            val listAddress = geocoder.getFromLocation(latitude, longitude, 1)

            //get full address
            var fullAddress = listAddress[0].getAddressLine(0)

            //split individual values
            val locationArray = fullAddress.split(",")

            if (locationArray.size >= 3) {
                var address = ""

                // Only the first three comma-separated parts are kept, and they keep their leading
                // spaces. "A, B, C, D" becomes "A,  B,  C". An address with fewer than three parts
                // is returned whole.
                for (i in 0..2) {
                    address += locationArray[i] + ", "
                }

                fullAddress = address.substring(0, address.length - 2)
            }

            // A geocoder error or an empty result list (index 0 throws) gives "".
            return fullAddress

        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

    }

    fun loadPurposeDetails(list: List<PurposeDetailData>) {
        this.purposeList = list
    }

    private fun checkLocationPermission() {
        // Only fine location is requested. Nothing happens when it is already granted.
        if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.


                AlertDialog.Builder(this)
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", DialogInterface.OnClickListener { dialogInterface, i ->
                            //Prompt the user once explanation has been shown
                            ActivityCompat.requestPermissions(this@HomeActivity,
                                    arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                                    REQUEST_LOCATION_CODE)
                        })
                        .create()
                        .show()


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                        REQUEST_LOCATION_CODE)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_LOCATION_CODE -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty()
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this,
                                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        // A new client is built on every grant. Its onConnected starts location
                        // updates once connected.
                        mGoogleApiClient = GoogleApiClient.Builder(this)
                                .addConnectionCallbacks(this)
                                .addOnConnectionFailedListener(this)
                                .addApi(LocationServices.API)
                                .build()
                        mLocationManager = getSystemService(LOCATION_SERVICE) as LocationManager

                        //GoogleApiClient
                        if (mGoogleApiClient != null) {
                            mGoogleApiClient!!.connect()
                        }
                        checkLocation()

                        var fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

                        fusedLocationProviderClient.lastLocation
                                .addOnSuccessListener(this, object : OnSuccessListener<Location> {
                                    override fun onSuccess(location: Location?) {

                                        // Got last known location. In some rare situations this can be null.
                                        if (location == null) {
                                        } else {

                                            mLocation = location
                                            this@HomeActivity.currentLocation = location

                                            // The pending action runs only when the grant came
                                            // from a button. The flags are checked in this order:
                                            // end OD, end program, start program, start OD. Each
                                            // flag is cleared before its action so a later grant
                                            // does not repeat it. If the last location is null,
                                            // nothing is cleared and the action stays pending.
                                            if (ispermissinFromButton) {

                                                ispermissinFromButton = false

                                                if (isPermisionEndOd) {
                                                    isPermisionEndOd = false

                                                    setTimetoTextview(txtEnd, Constants.KEY_OD_END_TIME)
                                                    endOd()

                                                } else if (isPermisionEndProgram) {
                                                    isPermisionEndProgram = false
                                                    endProgram()

                                                } else if (isPermisionStartProgram) {
                                                    isPermisionStartProgram = false

                                                    showStartProgramDialog()
                                                    // showStartProgramDialog must leave dialogBuilder
                                                    // non-null, or this throws.
                                                    startDialog = dialogBuilder?.create()!!
                                                    startDialog!!.show()

                                                } else if (isPermisionStartOd) {
                                                    isPermisionStartOd = false

                                                    startOd()
                                                } else {
                                                    // With no specific flag set, a button-driven grant
                                                    // starts OD.
                                                    startOd()
                                                }
                                            }
                                        }
                                    }
                                })
                    }

                } else {
                    // permission denied
                    UiUtils.showToast(this, "Permission denied!")
                }
                return
            }
        }
    }

    private fun getDistance(currentLattitude: Double, currentLongitude: Double): Boolean {
        try {
            Log.v(TAG, "Second Point : latitude - " + currentLattitude + " longitude - " + currentLongitude)

            val startLat = SharedPrefsUtils.getString(Constants.KEY_START_LAT, "", this)
            val startLong = SharedPrefsUtils.getString(Constants.KEY_START_LONG, "", this)

            if (!TextUtils.isEmpty(startLat) && !TextUtils.isEmpty(startLong)) {
                val locationA = Location("point A")

                locationA.setLatitude(startLat!!.toDouble())
                locationA.setLongitude(startLong!!.toDouble())

                val locationB = Location("point B")

                locationB.setLatitude(currentLattitude)
                locationB.setLongitude(currentLongitude)

                var distance = 0f

                distance = locationB.distanceTo(locationA)

                if (distance <= 0f) {
                    distance = 0f
                }

                // With no configured radius, 400 is used and compared with distanceTo's metres. A
                // fix 500 m from the start gives false (out of range); one 350 m away gives true.
                val configRadius = SharedPrefsUtils.getString(Constants.KEY_CONFIG_RADIUS, "400", this)

                val inRadius = configRadius!!.toFloat()

                val isWithinCircle = distance <= inRadius

                Log.v(TAG, "distanceInMeters : " + distance.toString())
                Log.v(TAG, "distance : " + inRadius.toString())
                Log.v(TAG, "isWithinCircle : " + isWithinCircle.toString())

                return isWithinCircle

            } else {
                // With no stored start point, the radius check is skipped and the fix counts as in
                // range, so the program is never ended for lack of a start point.
                return true
            }

        } catch (e: Exception) {
            e.printStackTrace()
            Log.v(TAG, "Exception : " + e.message)

            // Any failure, such as a stored coordinate or radius that is not a number, also counts
            // as in range.
            return true
        }
    }

    private fun showMessage(isConnected: Boolean) {
        if (!isConnected) {
            mSnackBar = Snackbar.make(findViewById(R.id.cl_root), "You are offline now.", Snackbar.LENGTH_LONG);
            // The snackbar is switched to indefinite so it stays until a reconnect dismisses it.
            mSnackBar?.setDuration(Snackbar.LENGTH_INDEFINITE)
            mSnackBar?.show()
        } else {
            mSnackBar?.dismiss()
        }

    }
}
