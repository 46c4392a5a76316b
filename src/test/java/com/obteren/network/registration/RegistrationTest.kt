/*
 * Drives the registration screens under Robolectric against the server of the AppTest base.
 * MainActivity's verify button leads, once the camera permission is settled, to ScannerActivity.
 * The scanned text goes back to MainActivity, after which the employee id is in shared preferences
 * and VerifiedUserActivity opens; that screen loads the user and opens SetPinActivity, which
 * checks a PIN and opens the menu. scan pushes a generated QR image through the scanner's camera
 * preview, and mainWithScanner stops right after the scanner is requested, so its callers can hand
 * MainActivity any result they choose.
 */
package com.obteren.network.registration

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.obteren.network.AppTest
import com.obteren.network.R
import com.obteren.network.data.model.response.UserDetailsData
import com.obteren.network.ui.home.HomeActivity
import com.obteren.network.ui.main.MainActivity
import com.obteren.network.ui.menu.MenuActivity
import com.obteren.network.ui.scanner.ScannerActivity
import com.obteren.network.ui.settings.setpin.SetPinActivity
import com.obteren.network.ui.start.VerifiedUserActivity
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** QR registration, the verified user and the first PIN. */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest : AppTest() {
    /**
     * Read on each access rather than stored, so every use gets the application of the test
     * currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Shows [text] as a QR code to the scanner's camera and returns what the scanner hands back. */
    private fun scan(scannerIntent: Intent, text: String): Intent {
        // setup() takes the scanner through create, start and resume; the lines below then expect
        // its ZXingScannerView to hold an open camera.
        val controller = Robolectric.buildActivity(ScannerActivity::class.java, scannerIntent).setup()
        val scanner = controller.get()
        // The scanner view is expected to be the first child of the content view; the cast throws
        // if the layout puts anything else there.
        val view = (scanner.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0) as ZXingScannerView
        val camera: Camera = view.camera!!
        val size = 240
        // The preview size must match the size the frame below is built for, or the decoder would
        // read the bytes with other dimensions.
        camera.parameters = camera.parameters.apply { setPreviewSize(size, size) }
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        // A frame in the camera's default NV21 layout has size*size luminance bytes followed by
        // half as many chroma bytes: 240*240*3/2 = 86400 bytes, the first 57600 being luminance.
        // Starting every byte at 128 leaves the chroma neutral.
        val frame = ByteArray(size * size * 3 / 2) { 128.toByte() }
        // Only the luminance plane is painted, row by row: a set module becomes black (0) and a
        // clear one white (255); the matrix is indexed x first, then y.
        for (y in 0 until size) for (x in 0 until size) frame[y * size + x] = if (matrix[x, y]) 0 else 255.toByte()
        // The assertions right after rely on the decode and the scanner's finish happening within
        // this call.
        shadowOf(camera).invokePreviewCallback(frame)
        assertTrue(scanner.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        // The scanner leaves the resumed state, as it would once the caller comes back to the
        // front; the caller delivers the result intent itself.
        controller.pause()
        return shadowOf(scanner).resultIntent
    }

    /**
     * Opens MainActivity and presses verify, which must start ScannerActivity for a result with
     * SCANNER_REQUEST_CODE. The started intent is returned because receiveResult takes it as the
     * request intent to find that request code.
     */
    private fun mainWithScanner(): Pair<MainActivity, Intent> {
        // Granted before the click, so neither a rationale nor a permission request comes between
        // pressing verify and the scanner starting.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<android.view.View>(R.id.btn_verify).performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(ScannerActivity::class.java.name, started.intent.component!!.className)
        assertEquals(Constants.SCANNER_REQUEST_CODE, started.requestCode)
        return main to started.intent
    }

    @Test
    fun scannedQrRegistersTheDeviceAndOpensVerifiedUser() {
        val (main, scannerIntent) = mainWithScanner()
        // The text makes a real QR encode and decode round trip, so MainActivity receives what the
        // scanner read from the image.
        shadowOf(main).receiveResult(scannerIntent, Activity.RESULT_OK, scan(scannerIntent, "101,Asha Menon,Sales"))
        // Registration finishes after the result is handled, so the test waits for MainActivity to
        // finish before checking what it started.
        waitUntil { main.isFinishing }
        assertEquals(VerifiedUserActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Only the first comma-separated field of the scanned text, "101", is expected in
        // preferences.
        assertEquals("101", SharedPrefsUtils.getString(Constants.KEY_EMP_ID, "", app))
        // The server's own record confirms the device was registered, not just the app's local
        // state.
        assertTrue(post("BarCode/VerifyDeviceID", """{"Emp_Device_ID":"$DEVICE_ID"}""")["Success"].asBoolean)
    }

    @Test
    fun refusedQrShowsTheServersMessage() {
        val (main, scannerIntent) = mainWithScanner()
        // The scanner is skipped here: a hand-made result carries an employee the server refuses.
        val result = Intent().putExtra(Constants.KEY_SCAN_RESULT, "999,Nobody")
        shadowOf(main).receiveResult(scannerIntent, Activity.RESULT_OK, result)
        // The refusal arrives as an alert dialog with the server's message; nothing is stored and
        // MainActivity stays open.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("Invalid employee QR code", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertEquals("", SharedPrefsUtils.getString(Constants.KEY_EMP_ID, "", app))
        assertFalse(main.isFinishing)
    }

    @Test
    fun cameraPermissionRationaleDenialAndGrant() {
        // With a rationale due, pressing verify first shows an explanatory dialog instead of
        // asking for the permission at once.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<android.view.View>(R.id.btn_verify).performClick()
        val rationale = ShadowDialog.getLatestDialog() as AlertDialog
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idled so any work the button click posts to the main looper has run before the
        // permission request is read.
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions.single())
        shadowOf(main).nextStartedActivityForResult // the system's permission prompt

        // The system's answer is simulated by calling onRequestPermissionsResult directly with the
        // recorded request code; a denial gives only a toast and starts no scanner.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Permission denied!", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivityForResult)

        // The grant is also recorded on the application, so a repeated permission check passes;
        // the same request, now granted, starts the scanner.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("Permission granted!", ShadowToast.getTextOfLatestToast())
        assertEquals(ScannerActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun verifiedUserShowsTheServersUserAndOpensSetPin() {
        // Seeded before the screen is built, as it would be after a successful scan.
        SharedPrefsUtils.putString(Constants.KEY_EMP_ID, "101", app)
        val screen = Robolectric.buildActivity(VerifiedUserActivity::class.java).setup().get()
        // loader is back to null once the details request is over, which is when the text views
        // hold the server's data.
        waitUntil { screen.loader == null }
        assertEquals("Asha Menon", screen.findViewById<TextView>(R.id.txt_name).text.toString())
        assertEquals("Emp id 101", screen.findViewById<TextView>(R.id.txt_emp_id).text.toString())
        assertEquals("Sales", screen.findViewById<TextView>(R.id.txt_department).text.toString())
        assertEquals("Chennai", screen.findViewById<TextView>(R.id.txt_location).text.toString())

        screen.findViewById<android.view.View>(R.id.img_verified).performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(SetPinActivity::class.java.name, next.component!!.className)
        // The loaded user goes to SetPinActivity as a parcelable under KEY_USERDATA, with the
        // numeric EMP_ID 101.
        assertEquals(101, next.getParcelableExtra<UserDetailsData>(Constants.KEY_USERDATA)!!.EMP_ID)
    }

    @Test
    fun withoutTheUsersDetailsSetPinAndTheMenuStillOpen() {
        SharedPrefsUtils.putString(Constants.KEY_EMP_ID, "101", app)
        // With the server stopped the details request fails and an alert dialog appears; waiting
        // for it marks the request as over.
        server.stop()
        val screen = Robolectric.buildActivity(VerifiedUserActivity::class.java).setup().get()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        screen.findViewById<android.view.View>(R.id.img_verified).performClick()
        val setPin = shadowOf(app).nextStartedActivity
        // With no details loaded, SetPinActivity is started without KEY_USERDATA, and building it
        // from that intent must still succeed.
        assertNull(setPin.getParcelableExtra<UserDetailsData>(Constants.KEY_USERDATA))
        Robolectric.buildActivity(SetPinActivity::class.java, setPin).setup()

        // the menu reached with no user: its on-duty tile opens before the details come back
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        menu.findViewById<android.view.View>(R.id.ll_onduty).performClick()
        // The menu may start other activities first, so started intents are drained until the
        // first HomeActivity one; first throws if none comes before the queue runs out.
        val home = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component!!.className == HomeActivity::class.java.name }
        // With no user loaded, HomeActivity receives an empty name rather than no extra.
        assertEquals("", home.getStringExtra(Constants.KEY_NAME))
    }

    @Test
    fun setPinChecksThePinThenSavesItAndOpensMenu() {
        // The device is registered first because the saved PIN is read back from the device's
        // server record at the end.
        registerDevice(server.baseUrl(), 101, DEVICE_ID)
        SharedPrefsUtils.putString(Constants.KEY_EMP_ID, "101", app)
        // Lock is turned off beforehand so the final check shows that saving the PIN turns it on.
        SharedPrefsUtils.setIsLockNeeded(false, app)
        val user = UserDetailsData(101, 1, "Asha Menon", null, "Sales", null, "Chennai", null, null)
        val intent = Intent(app, SetPinActivity::class.java).putExtra(Constants.KEY_USERDATA, user)
        val screen = Robolectric.buildActivity(SetPinActivity::class.java, intent).setup().get()
        val pin = screen.findViewById<EditText>(R.id.edt_pin)
        val save = screen.findViewById<android.view.View>(R.id.btn_save)

        // An empty and a five-digit PIN are each refused with their own toast before any request
        // is made, so loader stays null.
        for ((typed, message) in listOf("" to R.string.err_empty_pin, "12345" to R.string.err_valid_pin)) {
            pin.setText(typed)
            save.performClick()
            assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast())
            assertNull(screen.loader)
        }

        // The six-digit PIN passes the checks; after the server answers, the screen finishes,
        // opens the menu, stores the PIN locally, turns the lock on and leaves the PIN on the
        // server.
        pin.setText("135790")
        save.performClick()
        waitUntil { screen.isFinishing }
        assertEquals(MenuActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("135790", SharedPrefsUtils.getString(Constants.KEY_LOCK_PIN, "", app))
        assertTrue(SharedPrefsUtils.isLockNeeded(app))
        assertEquals("135790", post("BarCode/VerifyDeviceID", """{"Emp_Device_ID":"$DEVICE_ID"}""")["AuthenticationPin"].asString)
    }
}
