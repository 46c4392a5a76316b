/*
 * Turns errors into user-facing text by reading message strings from the Constants companion. The
 * two getError methods swap an empty message for the shared generic text, while the other methods
 * return one fixed string each.
 */
package com.obteren.network.utils

import android.text.TextUtils

class ErrorUtils {
    companion object {
        /**
         * Returns the given error message, or a generic one when it is empty.
         */
        fun getErrorMessage(errorMessage: String) : String{
            var exceptionErrorMessage : String =
                Constants.EXCEPTION_SOMETHING_WENT_WRONG
            // An empty string yields the generic text. For example, "" gives the "We are not
            // able…" message, while "Timeout" comes back unchanged.
            exceptionErrorMessage = if (TextUtils.isEmpty(errorMessage)) exceptionErrorMessage else errorMessage
            return exceptionErrorMessage
        }

        fun getErrorGoogleMapMessage(errorMessage: String) : String{
            var exceptionErrorMessage : String =
                Constants.EXCEPTION_SOMETHING_WENT_WRONG
            // Uses the same empty-string fallback as getErrorMessage.
            exceptionErrorMessage = if (TextUtils.isEmpty(errorMessage)) exceptionErrorMessage else errorMessage
            return exceptionErrorMessage
        }

        fun getNoInterNetConnections() : String {
            return Constants.getEXCEPTION_NO_INTERNET()
        }

        fun getSlowInterNetConnections() : String {
            return Constants.getEXCEPTION_SLOW_NETWORK_CONNECTION()
        }

        /**
         * Returns the alert title only. getSecurityMessage supplies the body that goes with it.
         */
        fun getSecurityAlert() : String {
            return Constants.getALERT_SECURITY_TITLE()
        }

        fun getSecurityMessage() : String {
            return Constants.getALERT_SECURITY_MESSAGE()
        }

        fun getUnkownHost() : String {
            return Constants.getEXCEPTION_UNKNOWN_HOST()
        }

        fun getNetworkTapped() : String {
            return Constants.getEXCEPTION_NETWORK_TAPPED()
        }
    }
}
