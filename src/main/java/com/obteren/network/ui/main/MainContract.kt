/*
 * Defines the calls between the verification screen and its presenter: the presenter gets a
 * request, and the view receives progress, error or result callbacks.
 */
package com.obteren.network.ui.main

import com.obteren.network.base.BaseContract
import com.obteren.network.data.model.request.VerifyUserRequest
import com.obteren.network.data.model.response.VerifyUserResponse

class MainContract {

    /**
     * Implemented by MainActivity.
     */
    interface View : BaseContract.View {

        fun showProgress(show: Boolean)

        fun showErrorMessage(error: String)

        fun onNetworkException(message: String)

        fun loadDataSuccess(verifyUserResponse: VerifyUserResponse)
    }

    /**
     * verifyUser needs a View attached first.
     */
    interface Presenter : BaseContract.Presenter<View> {
        fun verifyUser(verifyUserRequest: VerifyUserRequest)
    }

}
