/*
 * Defines the calls between the PIN screen and its presenter: the view receives progress, error
 * and insert-result callbacks, and the presenter adds a single insertPin request to the shared
 * base lifecycle.
 */
package com.obteren.network.ui.settings.setpin

import com.obteren.network.base.BaseContract
import com.obteren.network.data.model.request.SetPinRequest
import com.obteren.network.data.model.response.SetPinResponse

class SetPinContract {

    interface View : BaseContract.View {
        fun showProgress(show: Boolean)
        fun onNetworkException(message: String)
        fun showErrorMessage(error: String)
        fun onSuccessInsertPin(setPinResponse: SetPinResponse)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun insertPin(setPinRequest: SetPinRequest)
    }
}
