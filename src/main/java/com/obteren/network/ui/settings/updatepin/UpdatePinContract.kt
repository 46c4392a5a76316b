/*
 * Defines how the pin-update screen and its presenter talk to each other. The view receives
 * progress, error, network-failure and insert-result callbacks, and the presenter accepts a
 * SetPinRequest through insertPin.
 */
package com.obteren.network.ui.settings.updatepin

import com.obteren.network.base.BaseContract
import com.obteren.network.data.model.request.SetPinRequest
import com.obteren.network.data.model.response.SetPinResponse

class UpdatePinContract {
    interface View : BaseContract.View {
        fun showProgress(show: Boolean)

        fun showErrorMessage(error: String)

        fun onNetworkException(message: String)

        fun onSuccessInsertPin(setPinResponse: SetPinResponse)

    }

    interface Presenter : BaseContract.Presenter<View> {
        fun insertPin(setPinRequest: SetPinRequest)
    }
}
