/*
 * Pairs the menu screen's view and presenter: the presenter fetches user details and reports
 * progress, the result, a plain error or a network failure back through the view.
 */
package com.obteren.network.ui.menu

import com.obteren.network.base.BaseContract
import com.obteren.network.data.model.request.UserDetailsRequest
import com.obteren.network.data.model.response.UserDetailsResponse

class MenuContract {
    interface View : BaseContract.View {
        fun showProgress(show: Boolean)
        fun showErrorMessage(error: String)
        fun onSuccessUserDetails(userDetailsResponse: UserDetailsResponse)
        fun onNetworkException(message: String)
    }

    interface Presenter :
        BaseContract.Presenter<MenuContract.View> {
        fun getUserDetails(userDetailsRequest: UserDetailsRequest)
    }
}
