/*
 * Checks the settings screens under Robolectric against the test server. SettingsActivity shows
 * the signed-in user, switches fingerprint login on through TouchIdActivity and switches it off
 * directly. TouchIdActivity is checked for missing hardware, failures, help and cancel, and
 * UpdatePinActivity for its PIN rules and the saved PIN. Device provides the fingerprint shadow,
 * the keystore and the sign-in; verifyAnswer reads the device's record back from the server, so
 * results are checked both locally and remotely.
 */
package com.obteren.network.settings

import android.app.Activity
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Looper
import android.provider.Settings
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.obteren.network.AppTest
import com.obteren.network.R
import com.obteren.network.ui.settings.SettingsActivity
import com.obteren.network.ui.settings.touchid.TouchIdActivity
import com.obteren.network.ui.settings.updatepin.UpdatePinActivity
import com.obteren.network.utils.Constants
import com.obteren.network.utils.SharedPrefsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {
    private val app get() = Device.app
    /**
     * Flags missing from preferences read as false.
     */
    private fun flag(name: String) = SharedPrefsUtils.getBoolean(name, false, app)
    /**
     * The server's record for this device as JSON text, searched below for the fingerprint flag
     * and the PIN.
     */
    private fun verifyAnswer() = post("BarCode/VerifyDeviceID", """{"Emp_Device_ID":"$DEVICE_ID"}""").toString()

    @Test
    fun settingsShowsTheUserAndTurnsTouchIdOnAndOffThroughTheServer() {
        // Sensor comes before sign-in and the settings screen, so the screen finds an enrolled
        // finger and enables the switch.
        Device.sensor()
        Device.signIn(this)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val name = settings.findViewById<TextView>(R.id.txt_name)
        // The name appears only once the user's details have loaded.
        waitUntil { name.text.isNotEmpty() }
        assertEquals("Asha Menon", name.text.toString())
        assertEquals("Emp id 101", settings.findViewById<TextView>(R.id.txt_emp_id).text.toString())
        assertEquals("Sales, Chennai", settings.findViewById<TextView>(R.id.txt_emp_location).text.toString())
        // signIn's default PIN is already stored locally under "lockpin", with "ispin" set.
        assertEquals("123456", SharedPrefsUtils.getString("lockpin", "", app))
        assertTrue(flag("ispin"))
        val switch = settings.findViewById<CheckBox>(R.id.switch_touch)
        assertTrue(switch.isEnabled)
        assertFalse(switch.isChecked)

        // on: the switch stays off until Touch ID has matched a finger and the server has stored the flag
        switch.performClick()
        // The click does not check the box; it only starts TouchIdActivity.
        assertFalse(switch.isChecked)
        val touch = shadowOf(app).nextStartedActivity
        assertEquals(TouchIdActivity::class.java.name, touch.component!!.className)
        val touchId = Robolectric.buildActivity(TouchIdActivity::class.java, touch).setup().get()
        // A matched finger makes TouchIdActivity finish with its result at once.
        Device.fingerprint.authenticationSucceeds()
        assertTrue(touchId.isFinishing)
        // Robolectric does not pass results between activities on its own, so TouchIdActivity's
        // code and intent are handed to settings here, matched by the intent that started it.
        shadowOf(settings).receiveResult(touch, shadowOf(touchId).resultCode, shadowOf(touchId).resultIntent)
        // Still unchecked right after the result, because the switch waits for the server's reply.
        assertFalse(switch.isChecked)
        waitUntil { switch.isChecked }
        assertTrue(flag("isfinger"))
        assertEquals("Fingerprint enabled successfully", ShadowToast.getTextOfLatestToast())
        assertTrue(verifyAnswer().contains("\"FINGER_PRINT\":true"))

        // off: "0" is sent at once, the switch again follows the server's answer
        switch.performClick()
        // Unchecking also waits for the server, and no Touch ID screen is opened for it.
        assertTrue(switch.isChecked)
        assertNull(shadowOf(app).nextStartedActivity)
        waitUntil { !switch.isChecked }
        assertFalse(flag("isfinger"))
        assertEquals("Fingerprint disabled successfully", ShadowToast.getTextOfLatestToast())
        assertTrue(verifyAnswer().contains("\"FINGER_PRINT\":false"))
    }

    @Test
    fun withoutASensorTheTouchIdRowIsDimmedAndTouchIdRefuses() {
        // Without Device.sensor the fingerprint shadow reports no hardware.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        for (id in listOf(R.id.switch_touch, R.id.txt_set_touch_id)) {
            assertFalse(settings.findViewById<TextView>(id).isEnabled)
            // The switch and its label are both disabled and drawn at half opacity.
            assertEquals(0.5f, settings.findViewById<TextView>(id).alpha)
        }
        // With no hardware, TouchIdActivity only shows a toast.
        Robolectric.buildActivity(TouchIdActivity::class.java).setup()
        assertEquals(app.getString(R.string.touchid_not_support), ShadowToast.getTextOfLatestToast())

        // Hardware is present but with no enrolled finger and no secure lock screen, so
        // TouchIdActivity sends the user to the security settings and stays open.
        Device.sensor(enrolled = false)
        val touchId = Robolectric.buildActivity(TouchIdActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.not_set_touch_id), ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertFalse(touchId.isFinishing)
    }

    @Test
    fun touchIdShowsFailureAndHelpAndCancelReturnsFalse() {
        Device.sensor()
        val touchId = Robolectric.buildActivity(TouchIdActivity::class.java).setup().get()
        Device.fingerprint.authenticationFails()
        assertEquals(app.getString(R.string.auth_failed), ShadowToast.getTextOfLatestToast())
        // The shadow offers no way to send help, so the callback it keeps in a static field is
        // fetched and called directly; the toast prefixes the text with "Fingerprint: ".
        ReflectionHelpers.getStaticField<FingerprintManager.AuthenticationCallback>(ShadowFingerprintManager::class.java,
                "pendingCallback").onAuthenticationHelp(1, "Move your finger")
        assertEquals("Fingerprint: Move your finger", ShadowToast.getTextOfLatestToast())
        assertFalse(touchId.isFinishing)
        // Cancel still finishes with RESULT_OK; the refusal is in fingerresult being false, read
        // with a default of true so a missing extra fails the test.
        touchId.findViewById<TextView>(R.id.txt_cancel).performClick()
        assertTrue(touchId.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(touchId).resultCode)
        assertFalse(shadowOf(touchId).resultIntent.getBooleanExtra("fingerresult", true))
    }

    @Test
    fun updatePinSendsTheNewPinAndStoresIt() {
        // before the device is known (here: not registered) the link opens the screen all the same
        val unknown = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // loader back to null marks the end of the device lookup for an unregistered device.
        waitUntil { unknown.loader == null }
        unknown.findViewById<TextView>(R.id.txt_update_pin).performClick()
        assertEquals(UpdatePinActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        Device.signIn(this)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        waitUntil { settings.findViewById<TextView>(R.id.txt_name).text.isNotEmpty() }
        settings.findViewById<TextView>(R.id.txt_update_pin).performClick()
        // Started from the intent settings built, so the header below comes from the extras
        // settings put into it.
        val update = Robolectric.buildActivity(UpdatePinActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("Asha Menon", update.findViewById<TextView>(R.id.txt_name).text.toString())
        assertEquals("Emp id 101", update.findViewById<TextView>(R.id.txt_emp_id).text.toString())
        assertEquals("Sales, Chennai", update.findViewById<TextView>(R.id.txt_emp_location).text.toString())
        // The current PIN matches signIn's default.
        enter(update, "123456", "654321", "654321")
        waitUntil { update.isFinishing }
        assertEquals("PIN saved successfully", ShadowToast.getTextOfLatestToast())
        assertEquals("654321", SharedPrefsUtils.getString("lockpin", "", app))
        assertTrue(verifyAnswer().contains("\"AuthenticationPin\":\"654321\""))
    }

    @Test
    fun updatePinChecksItsRulesInOrder() {
        Device.signIn(this)
        // One screen is reused for every case; enter overwrites all three fields each time, so
        // nothing carries over between cases.
        val update = updatePin().get()
        // entered current, new, confirm -> message, then the fields as left
        val cases = listOf(
                listOf("", "", "") to (R.string.err_old_pin to listOf("", "", "")),
                listOf("12345", "", "") to (R.string.err_valid_current_pin to listOf("12345", "", "")),
                listOf("111111", "222222", "222222") to (R.string.err_no_match_old to listOf("", "", "")),
                listOf("123456", "", "1") to (R.string.err_new_pin to listOf("123456", "", "1")),
                listOf("123456", "65432", "") to (R.string.err_valid_pin to listOf("123456", "65432", "")),
                listOf("123456", "123456", "123456") to (R.string.err_same_pin to listOf("123456", "", "")),
                listOf("123456", "654321", "") to (R.string.err_confirm_pin to listOf("123456", "654321", "")),
                listOf("123456", "654321", "65432") to (R.string.err_valid_pin to listOf("123456", "654321", "65432")),
                listOf("123456", "654321", "654322") to (R.string.err_no_match to listOf("123456", "", "")))
        // The rules run in order and stop at the first one broken: each case passes the earlier
        // rules and breaks the next. For example 111111 has six digits but is not the stored PIN,
        // so all fields clear, and 123456 as both current and new keeps only the current field.
        for ((entered, expected) in cases) {
            // Reset so the toast read is this case's own, not one left from the case before.
            ShadowToast.reset()
            enter(update, entered[0], entered[1], entered[2])
            // entered.toString() labels the failing case in the assertion message.
            assertEquals(entered.toString(), app.getString(expected.first), ShadowToast.getTextOfLatestToast())
            assertEquals(entered.toString(), expected.second, fields.map { update.findViewById<EditText>(it).text.toString() })
        }
        assertFalse(update.isFinishing)
        // None of the cases reached the server, so the stored PIN is still signIn's.
        assertEquals("123456", SharedPrefsUtils.getString("lockpin", "", app))

        // left while the request runs: its answer no longer reaches the closed screen
        val left = updatePin()
        enter(left.get(), "123456", "654321", "654321")
        // A valid update is sent, then the screen is paused, stopped and destroyed before the
        // answer can arrive.
        left.pause().stop().destroy()
        // About half a second of real time, idling the main looper after each 10 ms, so a late
        // answer would have had the chance to post its toast.
        repeat(50) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        assertNotEquals("PIN saved successfully", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Builds UpdatePinActivity with the name, employee id and location extras that settings
     * passes, so the header shows without a settings screen.
     */
    private fun updatePin() = Robolectric.buildActivity(UpdatePinActivity::class.java, Intent(app, UpdatePinActivity::class.java)
            .putExtra(Constants.KEY_NAME, "Asha Menon").putExtra(Constants.KEY_USER_EMP_ID, "101")
            .putExtra(Constants.KEY_LOCATION, "Sales, Chennai")).setup()

    /**
     * Current, new, confirm: the order that enter fills and that the cases list.
     */
    private val fields = listOf(R.id.edt_current_pin, R.id.edt_new_pin, R.id.edt_confirm_pin)

    /**
     * pins needs at least three entries, one for each field; fewer throws.
     */
    private fun enter(update: UpdatePinActivity, vararg pins: String) {
        fields.forEachIndexed { i, id -> update.findViewById<EditText>(id).setText(pins[i]) }
        update.findViewById<TextView>(R.id.btn_update).performClick()
    }
}
