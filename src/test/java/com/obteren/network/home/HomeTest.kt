package com.obteren.network.home

import android.Manifest
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.google.gson.JsonObject
import com.obteren.network.AppTest
import com.obteren.network.R
import com.obteren.network.services.connectivity.ConnectivityReceiver
import com.obteren.network.services.timer.TimerService
import com.obteren.network.ui.home.HomeActivity
import com.obteren.network.ui.menu.MenuActivity
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/** The platform geocoder answering from a table of places (address line by latitude). */
@Implements(Geocoder::class)
class PlaceGeocoder {
    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOfNotNull(places[latitude]?.let { line -> Address(Locale.US).apply { setAddressLine(0, line) } })

    companion object {
        val places = HashMap<Double, String>()
    }
}

/** Shared set-up of the home screen's tests: a registered employee 101 at place A, with location on. */
abstract class HomeTest : AppTest() {
    val app = RuntimeEnvironment.getApplication()
    private var fixTime = SystemClock.elapsedRealtimeNanos()

    @Before
    fun prepareDevice() {
        MenuActivity.OD_STARTED = false; MenuActivity.PROGRAM_STARTED = false
        MenuActivity.PROGRAM_ENDED = false; MenuActivity.OD_ENDED = false
        TimerService.mTimer?.cancel(); TimerService.mTimer = null
        ConnectivityReceiver.connectivityReceiverListener = null
        Constants.setSplashActivityIsOpen(false)
        PlaceGeocoder.places.clear()
        PlaceGeocoder.places[A_LAT] = "12 Anna Salai, Teynampet, Chennai, Tamil Nadu 600018, India"
        PlaceGeocoder.places[FAR_LAT] = "4 Beach Road, Marina, Chennai, Tamil Nadu 600005, India"
        // As after registration and the device check
        SharedPrefsUtils.putString(Constants.KEY_EMP_ID, "101", app)
        SharedPrefsUtils.putString(Constants.KEY_CONFIG_RADIUS, "500", app)
        SharedPrefsUtils.putString(Constants.KEY_CONFIG_AUTO_CHECKOUT_TIME, "8", app)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        fix(A_LAT, A_LONG)
    }

    fun locationManager() = app.getSystemService(LocationManager::class.java)

    /** A GPS fix handed to the platform, a few seconds after the previous one. */
    fun fix(lat: Double, long: Double) {
        fixTime += 5_000_000_000L
        shadowOf(locationManager()).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = long; time = System.currentTimeMillis(); elapsedRealtimeNanos = fixTime
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** HomeActivity as MenuActivity's on-duty tile starts it. */
    fun launch(department: String = "Sales", located: Boolean = true): ActivityController<HomeActivity> {
        val intent = Intent(app, HomeActivity::class.java)
            .putExtra(Constants.KEY_NAME, "Asha Menon").putExtra(Constants.KEY_USER_EMP_ID, "101")
            .putExtra(Constants.KEY_LOCATION, department)
        val controller = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        waitUntil { controller.get().purposeList != null && (!located || controller.get().currentLocation != null) }
        return controller
    }

    fun HomeActivity.click(id: Int) = findViewById<View>(id).performClick()

    /** Clicks a view and waits for the server's answer to reach the screen. */
    fun HomeActivity.tap(id: Int, until: () -> Boolean) {
        click(id)
        waitUntil(until)
    }

    /** The enabled state of Start OD, Start Program, End Program and End OD. */
    fun HomeActivity.buttons() = listOf(R.id.ll_start, R.id.ll_start_program, R.id.ll_end_program, R.id.ll_end)
        .map { findViewById<View>(it).isEnabled }

    /** What the server recorded of the employee's latest duty day. */
    fun recentDay(): JsonObject = post("BarCode/RecentODDetails", "{\"EMP_ID\":\"101\"}").getAsJsonObject("Data")

    fun recentDayMissing() = !post("BarCode/RecentODDetails", "{\"EMP_ID\":\"101\"}")["Success"].asBoolean


    companion object {
        const val A_LAT = 13.0418
        const val A_LONG = 80.2341
        const val FAR_LAT = 13.0500 // about 910 m north of A
    }
}
