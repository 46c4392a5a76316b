/*
 * Pairs the OD-completed screen's view and presenter: the presenter runs device verification and
 * the recent OD request, and the view receives progress, each result, a plain error or a network
 * message.
 */
package com.obteren.network.ui.odcompleted

import com.obteren.network.base.BaseContract
import com.obteren.network.data.model.request.RecentOdRequest
import com.obteren.network.data.model.request.VerifyDeviceRequest
import com.obteren.network.data.model.response.RecentOdDEtailsResponse
import com.obteren.network.data.model.response.VerifyDeviceResponse

class ODCompletedContract {
    interface View : BaseContract.View {
        fun showProgress(show: Boolean)
        fun showErrorMessage(error: String)
        fun onSuccessVerifyDevice(verifyDeviceResponse: VerifyDeviceResponse)
        fun onSuccessRecentOdDetails(recentOdDEtailsResponse: RecentOdDEtailsResponse)
        fun onNetworkException(message:String)
    }

    interface Presenter :
        BaseContract.Presenter<View> {
        /**
         * The view calls this first; its result supplies the EMP_ID used for getRecentOdDetails.
         */
        fun getVerifyDevice(verifyDeviceRequest: VerifyDeviceRequest)
        fun getRecentOdDetails(recentOdRequest: RecentOdRequest)
    }
}
