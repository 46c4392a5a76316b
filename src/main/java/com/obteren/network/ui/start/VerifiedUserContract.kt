/*
 * Defines the calls between the verified-user screen and its presenter: the presenter fetches user
 * details and reports back through the progress, error, network-failure and success callbacks on
 * the view.
 */
package com.obteren.network.ui.start

import com.obteren.network.base.BaseContract
import com.obteren.network.data.model.request.UserDetailsRequest
import com.obteren.network.data.model.response.UserDetailsResponse

class VerifiedUserContract {
    interface View : BaseContract.View {
        fun showErrorMessage(error: String)
        fun showProgress(show: Boolean)
        fun onNetworkException(message: String)
        fun onSuccessUserDetails(userDetailsResponse: UserDetailsResponse)

    }

    interface Presenter : BaseContract.Presenter<VerifiedUserContract.View> {
        fun getUserDetails(userDetailsRequest: UserDetailsRequest)
    }
}
