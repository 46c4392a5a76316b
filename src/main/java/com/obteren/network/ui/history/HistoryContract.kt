/*
 * Pairs the history screen's view and presenter. The presenter takes a plain or a filter request
 * object and fetches history. It answers through separate view callbacks for each kind of success,
 * plus error messages, network failures and progress display.
 */
package com.obteren.network.ui.history

import com.obteren.network.base.BaseContract
import com.obteren.network.data.model.request.HistoryFilterRequest
import com.obteren.network.data.model.request.HistoryRequest
import com.obteren.network.data.model.response.HistoryResponse

class HistoryContract {
    interface View: BaseContract.View {

        fun onNetworkException(message: String)

        /**
         * The filter and plain fetches each report success through their own callback, although
         * both carry the same HistoryResponse type.
         */
        fun onSuccessEmployeeFilterHistory(historyResponse: HistoryResponse)
        fun onSuccessEmployeeHistory(historyResponse: HistoryResponse)
        fun showErrorMessage(error: String)
        fun showProgress(show: Boolean)
    }


    interface Presenter: BaseContract.Presenter<HistoryContract.View> {
        fun getEmployeeHistory(historyRequest: HistoryRequest)
        fun getHistoryFilter(historyFilterRequest: HistoryFilterRequest)
    }
}
