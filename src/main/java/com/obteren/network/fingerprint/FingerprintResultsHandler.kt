/*
 * Starts a sensor scan with startListening and forwards only a successful match:
 * onAuthenticationSucceeded calls the listener with code 0, an empty string, the result and
 * AUTH_SUCCEEDED. If no listener was set, a match is dropped.
 */
package com.obteren.network.fingerprint

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.CancellationSignal
import android.support.v4.content.ContextCompat

/**
 * Listens to the sensor and hands a matched finger on to its FingerprintAuthListener.
 */
class FingerprintResultsHandler(private val context: Context) : FingerprintManager.AuthenticationCallback() {

    private var listener: FingerprintAuthListener? = null

    fun setFingerprintAuthListener(listener: FingerprintAuthListener) {
        this.listener = listener
    }

    fun startListening(fingerprintManager: FingerprintManager?, cryptoObject: FingerprintManager.CryptoObject?) {
        // Returns without scanning when the manager is null, as after a failed FingerprintHelper
        // check, or when the permission is not granted.
        if (fingerprintManager == null || ContextCompat.checkSelfPermission(context,
                        Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        fingerprintManager.authenticate(cryptoObject, CancellationSignal(), 0, this, null)
    }

    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
        listener?.onAuthentication(0, "", result, AUTH_SUCCEEDED)
    }

    companion object {
        const val AUTH_SUCCEEDED = 1
    }
}
