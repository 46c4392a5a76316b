package com.obteren.network.fingerprint

import android.hardware.fingerprint.FingerprintManager

/**
 * Receives what FingerprintResultsHandler heard from the sensor.
 */
interface FingerprintAuthListener {
    fun onAuthentication(helpOrErrorCode: Int, infoString: CharSequence,
                         authenticationResult: FingerprintManager.AuthenticationResult, authCode: Int)
}
