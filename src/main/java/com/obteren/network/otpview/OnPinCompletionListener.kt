/*
 * Declares one callback that receives the completed OTP as a string.
 */
package com.obteren.network.otpview

interface OnPinCompletionListener {
    fun onPinCompleted(otp: String)
}
