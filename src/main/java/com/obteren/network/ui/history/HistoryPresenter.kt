/*
 * Sends the employee history and filtered history requests through the API service and passes the
 * results to an attached view. attach must store the view first. Each request then shows progress,
 * runs the call on the IO scheduler and comes back to the main thread. There it hides progress and
 * hands the view either the response or a message for the kind of error. Every subscription goes
 * into one shared CompositeDisposable, which unsubscribe clears.
 */
package com.obteren.network.ui.history

import com.obteren.network.api.ApiServiceInterface
import com.obteren.network.data.model.request.HistoryFilterRequest
import com.obteren.network.data.model.request.HistoryRequest
import com.obteren.network.utils.ErrorUtils
import com.obteren.network.utils.NetworkUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class HistoryPresenter():HistoryContract.Presenter {
    /**
     * Set only by attach; calling a request method before attach throws
     * UninitializedPropertyAccessException at the first view access.
     */
    private lateinit var view: HistoryContract.View
    private val api = ApiServiceInterface.create()
    private val subscriptions = CompositeDisposable()

    override fun subscribe() {
    }

    override fun unsubscribe() {
        // clear disposes pending requests but keeps the container usable, so requests made after
        // unsubscribe are still tracked.
        subscriptions.clear()
    }

    override fun attach(view: HistoryContract.View) {
        this.view = view
    }

    override fun getEmployeeHistory(historyRequest: HistoryRequest) {
        view.showProgress(true)
        // The call runs on the IO scheduler and both callbacks are delivered on the Android main
        // thread, where the view can be updated.
        val subscription = api.getEmployeeHistory(historyRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                view.showProgress(false)
                view.onSuccessEmployeeHistory(response!!)
            }, { e ->
                view.showProgress(false)
                // A timeout is reported as a slow connection, a failed connect or unresolved host
                // is split by a live connectivity check, and anything else shows the exception's
                // own text.
                when (e) {
                    is SocketTimeoutException -> {
                        view.onNetworkException(ErrorUtils.getSlowInterNetConnections())
                    }
                    is ConnectException, is UnknownHostException -> {
                        // One exception type gives two messages: with no connectivity it reads as
                        // no internet, otherwise as an unknown host.
                        if (!NetworkUtils.isConnected()) {
                            view.onNetworkException(ErrorUtils.getNoInterNetConnections())
                        } else {
                            view.onNetworkException(ErrorUtils.getUnkownHost())
                        }
                    }
                    else -> {
                        // Uses toString when the localized message is null, so the view always
                        // receives a string.
                        view.showErrorMessage(e.localizedMessage ?: e.toString())
                    }
                }
            })
        subscriptions.add(subscription)
    }

    /**
     * Same pipeline and error mapping as getEmployeeHistory, with the filter request and the
     * filter success callback.
     */
    override fun getHistoryFilter(historyFilterRequest: HistoryFilterRequest) {
        view.showProgress(true)
        val subscription = api.getHistoryFilter(historyFilterRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                view.showProgress(false)
                view.onSuccessEmployeeFilterHistory(response!!)
            }, { e ->
                view.showProgress(false)
                when (e) {
                    is SocketTimeoutException -> {
                        view.onNetworkException(ErrorUtils.getSlowInterNetConnections())
                    }
                    is ConnectException, is UnknownHostException -> {
                        if (!NetworkUtils.isConnected()) {
                            view.onNetworkException(ErrorUtils.getNoInterNetConnections())
                        } else {
                            view.onNetworkException(ErrorUtils.getUnkownHost())
                        }
                    }
                    else -> {
                        view.showErrorMessage(e.localizedMessage ?: e.toString())
                    }
                }
            })
        subscriptions.add(subscription)
    }
}
