/*
 * Pairs the splash view with its presenter: the presenter takes a device-verification request and
 * answers the view with the response, a network message or an error text.
 */
package com.obteren.network.ui.splash

import com.obteren.network.base.BaseContract
import com.obteren.network.data.model.request.VerifyDeviceRequest
import com.obteren.network.data.model.response.VerifyDeviceResponse

class SplashContract {

    interface View : BaseContract.View {
        fun onNetworkException(message:String)
        fun showErrorMessage(error: String)
        fun showProgress(show: Boolean)
        fun onSuccessVerifyDevice(verifyDeviceResponse: VerifyDeviceResponse)

    }

    interface Presenter : BaseContract.Presenter<View> {
        fun getVerifyDevice(verifyDeviceRequest: VerifyDeviceRequest)
    }
}
