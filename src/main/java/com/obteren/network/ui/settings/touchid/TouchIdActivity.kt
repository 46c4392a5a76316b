/*
 * Runs a fingerprint prompt and reports the outcome to the calling activity as a boolean
 * "fingerresult" extra in a RESULT_OK intent. onCreate checks for sensor hardware and, if it is
 * present, calls touchId. touchId first hands off to FingerprintHelper through
 * registerForFingerprintService. Then, if fingerprints are enrolled, it creates an AndroidKeyStore
 * AES key, initialises an AES/CBC/PKCS7 cipher with it and starts authentication through the inner
 * FingerprintHandler. A successful scan reports true and finishes, and the cancel label reports
 * false. generateKey must run before initCipher, because initCipher reads the keyStore field that
 * generateKey assigns.
 */
package com.obteren.network.ui.settings.touchid

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.provider.Settings
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.support.annotation.RequiresApi
import android.support.v4.app.ActivityCompat
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat
import android.util.Log
import android.widget.TextView

import com.obteren.network.R
import com.obteren.network.base.BaseActivity
import com.obteren.network.fingerprint.FingerprintAuthListener
import com.obteren.network.fingerprint.FingerprintHelper
import com.obteren.network.fingerprint.FingerprintResultsHandler
import com.obteren.network.utils.Constants
import com.obteren.network.utils.UiUtils

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey

class TouchIdActivity : BaseActivity(), FingerprintAuthListener {

    private val TAG = "TouchIdActivity"
    /**
     * Set to true only by the success handler, just before the activity finishes.
     */
    private var isTouchEnabled: Boolean = false

    var fingerPrintAvailble: Boolean = false
    var isFingerSetOrNot: Boolean = true
    /**
     * Starts at 3. registerForFingerprintService sets it to 4 for every handled code except 600,
     * and a successful scan sets it to 1.
     */
    private var touchIdStatus = 3

    private var keyStore: KeyStore? = null
    private var keyGenerator: KeyGenerator? = null
    /**
     * Set to true in onCreate only when hardware is detected; touchId starts a scan only while it
     * is true.
     */
    private var isScanning: Boolean = false
    private var fingerprintManager: FingerprintManager? = null
    private var keyguardManager: KeyguardManager? = null

    private var cipher: Cipher? = null
    private var cryptoObject: FingerprintManager.CryptoObject? = null
    /**
     * Reassigned by showFingerPrintAlert and again in touchId, so onDestroy cancels whichever
     * handler was assigned last.
     */
    private var helper: FingerprintHandler? = null

    lateinit var txtCancel: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_touchid)
        txtCancel = findViewById(R.id.txt_cancel)
        // When the check fails, only a toast is shown and the screen stays open, so the cancel
        // label is the way out.
        if (isSensorAvialable()) {
            isScanning = true
            touchId()
        } else {
            Log.v(TAG, "Hardware not available to use this feature")
            UiUtils.showToast(this, getString(R.string.touchid_not_support))
        }

        // Cancelling also uses RESULT_OK, so callers must read the "fingerresult" extra to tell
        // success from cancel.
        txtCancel.setOnClickListener {
            val intent = Intent()
            intent.putExtra("fingerresult", false)
            setResult(RESULT_OK, intent)
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the handler's signal ends any scan still running, so its callbacks do not
        // arrive after the activity is gone.
        helper?.cancel()
    }

    /**
     * On API 23 and above, returns true only when USE_FINGERPRINT is granted and the platform
     * manager reports hardware; below 23 it relies on the compat manager alone. Enrolment is not
     * checked here; touchId checks it separately.
     */
    private fun isSensorAvialable(): Boolean {

        val fingerManager: FingerprintManagerCompat
        fingerManager = FingerprintManagerCompat.from(this)

        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                val fingerprintManager = getSystemService(FingerprintManager::class.java)
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected)
                    return true
                else
                    return false
            }
            return false
        }
        return fingerManager.isHardwareDetected
    }

    private fun touchId() {

        // Any exception thrown below, including RuntimeExceptions from initCipher, is only logged,
        // which leaves the screen open with no result set.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                registerForFingerprintService()
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Returning here also leaves the screen open without a result.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    return
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isSensorAvialable()) {
                    showFingerPrintAlert()
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val fingerprintManager = this.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager?
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    return
                }
                // With nothing enrolled, the user is sent to security settings. touchId is only
                // called from onCreate, so nothing here restarts the scan when the user comes
                // back.
                if (fingerprintManager == null || !fingerprintManager.hasEnrolledFingerprints()) {
                    UiUtils.showToast(this, resources.getString(R.string.not_set_touch_id))
                    startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS))
                } else {
                    if (isSensorAvialable()) {
                        if (isScanning) {
                            keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                            val manager = getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager

                            // A fresh handler replaces the one created by showFingerPrintAlert
                            // just above.
                            helper = FingerprintHandler(this)
                            try {
                                // A failure here is only printed, and initCipher still runs
                                // afterwards.
                                generateKey()
                            } catch (e: FingerprintException) {
                                e.printStackTrace()
                            }

                            // initCipher returns false only on InvalidKeyException, and in that
                            // case no scan is started.
                            if (initCipher()) {
                                if (helper != null) {
                                    // Wrapping the cipher ties the scan to the key, which was
                                    // generated to require user authentication.
                                    cryptoObject = FingerprintManager.CryptoObject(cipher!!)
                                    helper!!.startAuth(manager,
                                            cryptoObject as FingerprintManager.CryptoObject)
                                }
                            }
                        }
                    }
                }
            } else {
                UiUtils.showToast(this, resources.getString(R.string.touchid_not_support))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.v(TAG, "Finger print Ex : " + ex.message)
        }

    }


    /**********************************Touch ID*********************************************/

    @TargetApi(Build.VERSION_CODES.M)
    fun initCipher(): Boolean {
        // Builds an AES/CBC/PKCS7 cipher, loads the keystore, fetches the entry named
        // Constants.KEY_NAME and inits the cipher for encryption. InvalidKeyException yields
        // false, other checked failures are rethrown as RuntimeException, and below API 23 the
        // result is always false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7)
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException("Failed to get Cipher", e)
            } catch (e: NoSuchPaddingException) {
                throw RuntimeException("Failed to get Cipher", e)
            }

            try {
                keyStore!!.load(null)
                // If no entry exists, getKey returns null and this non-null cast throws, which
                // none of the catches below handle, so the exception reaches touchId's catch.
                val key = keyStore!!.getKey(Constants.KEY_NAME, null) as SecretKey
                cipher!!.init(Cipher.ENCRYPT_MODE, key)
                return true
            } catch (e: KeyStoreException) {
                throw RuntimeException("Failed to init Cipher", e)
            } catch (e: CertificateException) {
                throw RuntimeException("Failed to init Cipher", e)
            } catch (e: UnrecoverableKeyException) {
                throw RuntimeException("Failed to init Cipher", e)
            } catch (e: IOException) {
                throw RuntimeException("Failed to init Cipher", e)
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException("Failed to init Cipher", e)
            } catch (e: InvalidKeyException) {
                return false
            }

        }
        return false
    }


    /**
     * Only assigns the keyguard and fingerprint managers and creates a handler; it displays
     * nothing itself.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private fun showFingerPrintAlert() {

        keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        fingerprintManager = getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager

        helper = FingerprintHandler(this)

    }


    /**
     * Receives the system's authentication callbacks. It is an inner class so it can set the
     * activity's result and finish it.
     */
    @RequiresApi(23)
    inner class FingerprintHandler(
            private val context: Context) : FingerprintManager.AuthenticationCallback() {

        private val TAG = "TouchIdActivity::FingerprintHandler"
        /**
         * Created anew on each startAuth call and null before the first one, so cancel does
         * nothing until a scan has been requested.
         */
        var cancellationSignal: CancellationSignal? = null

        fun startAuth(manager: FingerprintManager,
                      cryptoObject: FingerprintManager.CryptoObject) {

            cancellationSignal = CancellationSignal()
            // The signal is already assigned before this check, so cancel still works harmlessly
            // when permission is missing.
            if (ActivityCompat.checkSelfPermission(context,
                            Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                return
            }
            // A flags value of 0 and a null handler mean the callbacks are delivered on the main
            // looper.
            manager.authenticate(cryptoObject, cancellationSignal, 0 /* flags */, this, null)

        }

        fun cancel() {
            if (cancellationSignal != null) {
                cancellationSignal!!.cancel()
            }
        }

        @SuppressLint("LongLogTag")
        override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
            Log.v(TAG, "Id : " + errMsgId + "Msg : " + errString.toString())
            // Only lockout produces a toast. Every other error, including the one caused by
            // cancel(), is only logged.
            when (errMsgId) {
                FingerprintManager.FINGERPRINT_ERROR_LOCKOUT -> {
                    UiUtils.showToast(context, context.getString(R.string.too_many_attempts_touch_id))
                }
            }
        }

        override fun onAuthenticationFailed() {
            // A non-matching finger only shows a toast; the activity stays open and no result is
            // set.
            UiUtils.showToast(context, context.getString(R.string.auth_failed))
        }

        override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {
            // The system's help text is appended after the fixed prefix, separated by a space.
            UiUtils.showToast(context, context.resources.getString(R.string.auth_help) + " " + helpString)
        }

        override fun onAuthenticationSucceeded(
                result: FingerprintManager.AuthenticationResult) {
            UiUtils.showToast(context, context.resources.getString(R.string.auth_success))
            successAppLockFingerPrintAction()
        }

        private fun successAppLockFingerPrintAction() {
            // The fields are set first, then the true result is stored and the activity finishes.
            isTouchEnabled = true
            touchIdStatus = 1
            val intent = Intent()
            intent.putExtra("fingerresult", true)
            setResult(RESULT_OK, intent)
            finish()

        }
    }

    /*code for finger print service*/
    fun registerForFingerprintService() {
        // Maps the result code from FingerprintHelper onto the availability and enrolment flags;
        // codes outside 100–700 change nothing.
        val helper = FingerprintHelper(this, "Test")
        // result codes returned by FingerprintHelper.checkAndEnableFingerPrintService()
        when (helper.checkAndEnableFingerPrintService()) {
            100 -> {
                fingerPrintAvailble = false
                touchIdStatus = 4
            }
            200 -> {
                fingerPrintAvailble = false
                touchIdStatus = 4
            }
            300 -> {
                // Code 300 is the only branch apart from 700 that clears isFingerSetOrNot.
                isFingerSetOrNot = false
                fingerPrintAvailble = true
                touchIdStatus = 4
            }
            400 -> {
                fingerPrintAvailble = false
                touchIdStatus = 4
            }
            500 -> {
                fingerPrintAvailble = false
                touchIdStatus = 4
            }
            600 -> {
                // Only code 600 starts a second listener, with this activity as its
                // FingerprintAuthListener; this branch leaves touchIdStatus unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val handler = FingerprintResultsHandler(this)
                    handler.setFingerprintAuthListener(this)
                    handler.startListening(helper.fingerprintManager, helper.cryptoObject)
                }
                fingerPrintAvailble = true
            }
            700 -> {
                fingerPrintAvailble = true
                isFingerSetOrNot = false
                touchIdStatus = 4
            }
        }

    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Throws(FingerprintException::class)
    fun generateKey() {
        try {
            // Each call generates the key again under the same alias, Constants.KEY_NAME, for both
            // encryption and decryption.
            keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyGenerator = KeyGenerator
                    .getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")

            // An AndroidKeyStore instance must be loaded, here with a null parameter, before it is
            // used.
            keyStore!!.load(null)
            // Because user authentication is required and no validity duration is set, each use of
            // the key must be authorised through the fingerprint CryptoObject.
            keyGenerator!!.init(KeyGenParameterSpec.Builder(Constants.KEY_NAME, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(true).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build())

            keyGenerator!!.generateKey()
        } catch (exc: KeyStoreException) {
            exc.printStackTrace()
            // Each checked keystore failure is printed and rewrapped as FingerprintException,
            // which touchId catches.
            throw FingerprintException(exc)
        } catch (exc: NoSuchAlgorithmException) {
            exc.printStackTrace()
            throw FingerprintException(exc)
        } catch (exc: NoSuchProviderException) {
            exc.printStackTrace()
            throw FingerprintException(exc)
        } catch (exc: InvalidAlgorithmParameterException) {
            exc.printStackTrace()
            throw FingerprintException(exc)
        } catch (exc: CertificateException) {
            exc.printStackTrace()
            throw FingerprintException(exc)
        } catch (exc: IOException) {
            exc.printStackTrace()
            throw FingerprintException(exc)
        }
    }

    /**
     * Callback for the listener started on code 600. Its body is empty, so those results do not
     * change this screen.
     */
    override fun onAuthentication(helpOrErrorCode: Int, infoString: CharSequence,
                                  authenticationResult: FingerprintManager.AuthenticationResult, authCode: Int) {

    }

    /**
     * Wraps the checked exceptions from generateKey. Being private, it is thrown and caught only
     * within this activity.
     */
    private inner class FingerprintException(e: Exception) : Exception(e)

}
