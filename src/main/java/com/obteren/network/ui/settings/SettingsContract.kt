/*
 * Defines the settings screen's presenter and view pair. The presenter takes verify-device and
 * face or fingerprint update requests, and the view receives progress, errors and one success
 * callback per request type.
 */
package com.obteren.network.ui.settings

import com.obteren.network.base.BaseContract
import com.obteren.network.data.model.request.FaceAndFingerRequest
import com.obteren.network.data.model.request.VerifyDeviceRequest
import com.obteren.network.data.model.response.FaceAndFingerResponse
import com.obteren.network.data.model.response.VerifyDeviceResponse

class SettingsContract {

    /**
     * Each request method here has a matching success callback on View.
     */
    interface Presenter : BaseContract.Presenter<SettingsContract.View> {
        fun getVerifyDevice(verifyDeviceRequest: VerifyDeviceRequest)
        fun updateFace(faceAndFingerRequest: FaceAndFingerRequest)
        fun updateFinger(faceAndFingerRequest: FaceAndFingerRequest)
    }

    /**
     * SettingsActivity shows onNetworkException in a dialog and showErrorMessage as a toast.
     */
    interface View : BaseContract.View {
        fun showProgress(show: Boolean)
        fun showErrorMessage(error: String)
        fun onNetworkException(message:String)
        fun onSuccessVerifyDevice(verifyDeviceResponse: VerifyDeviceResponse)
        fun onSuccessFace(faceAndFingerResponse: FaceAndFingerResponse)
        fun onSuccessFinger(faceAndFingerResponse: FaceAndFingerResponse)
    }
}
