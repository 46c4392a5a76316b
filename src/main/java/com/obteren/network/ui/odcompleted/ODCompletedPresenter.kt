/*
 * Runs two network requests for the view, one for recent OD details and one for device
 * verification, and reports each result back to it. Each request works on the IO scheduler,
 * delivers its result on the Android main thread, and shows a progress indicator while it runs.
 * Both requests handle errors the same way. A timeout becomes a slow-connection message.
 * ConnectException and UnknownHostException become a no-internet or an unknown-host message,
 * depending on NetworkUtils.isConnected(). Any other error shows the throwable's own message.
 * attach must be called before either request. Every subscription is kept so that unsubscribe can
 * cancel requests that are still running, and subscribe does nothing.
 */
package com.obteren.network.ui.odcompleted

import com.obteren.network.api.ApiServiceInterface
import com.obteren.network.data.model.request.RecentOdRequest
import com.obteren.network.data.model.request.VerifyDeviceRequest
import com.obteren.network.utils.ErrorUtils
import com.obteren.network.utils.NetworkUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ODCompletedPresenter : ODCompletedContract.Presenter {

    /**
     * lateinit, so a request made before attach throws UninitializedPropertyAccessException on the
     * first view call.
     */
    private lateinit var view: ODCompletedContract.View
    /**
     * clear() disposes every request held here but leaves the container usable, so requests
     * started later are still tracked.
     */
    private val subscriptions = CompositeDisposable()
    private val api = ApiServiceInterface.create()

    override fun unsubscribe() {
        subscriptions.clear()
    }

    override fun subscribe() {
    }
    override fun attach(view: ODCompletedContract.View) {
        this.view = view
    }


    override fun getRecentOdDetails(recentOdRequest: RecentOdRequest) {
        // Progress is turned on before subscribing, and both callbacks turn it off, so it is
        // hidden whether the request succeeds or fails.
        view.showProgress(true)
        val disposable = api.getRecentOdDetails(recentOdRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response ->
                            view.showProgress(false)
                            view.onSuccessRecentOdDetails(response!!)
                        },
                        { error ->
                            view.showProgress(false)
                            // ConnectException and UnknownHostException can mean the device is
                            // offline or the server is unreachable, so the connectivity check
                            // picks which of the two messages to show.
                            when (error) {
                                is SocketTimeoutException -> view.onNetworkException(ErrorUtils.getSlowInterNetConnections())
                                is ConnectException, is UnknownHostException -> {
                                    if (!NetworkUtils.isConnected())
                                        view.onNetworkException(ErrorUtils.getNoInterNetConnections())
                                    else
                                        view.onNetworkException(ErrorUtils.getUnkownHost())
                                }
                                else -> view.showErrorMessage(error.localizedMessage ?: error.toString())
                            }
                        }
                )
        // Without this, unsubscribe could not cancel the request, and a late response would still
        // call back into the view.
        subscriptions.add(disposable)

    }

    /**
     * Same sequence and error mapping as getRecentOdDetails, but the success result goes to
     * onSuccessVerifyDevice.
     */
    override fun getVerifyDevice(verifyDeviceRequest: VerifyDeviceRequest) {
        view.showProgress(true)
        val disposable = api.getVerifyDevice(verifyDeviceRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response ->
                            view.showProgress(false)
                            view.onSuccessVerifyDevice(response!!)
                        },
                        { error ->
                            view.showProgress(false)
                            when (error) {
                                is SocketTimeoutException -> view.onNetworkException(ErrorUtils.getSlowInterNetConnections())
                                is ConnectException, is UnknownHostException -> {
                                    if (!NetworkUtils.isConnected())
                                        view.onNetworkException(ErrorUtils.getNoInterNetConnections())
                                    else
                                        view.onNetworkException(ErrorUtils.getUnkownHost())
                                }
                                else -> view.showErrorMessage(error.localizedMessage ?: error.toString())
                            }
                        }
                )
        // Tracked so that unsubscribe also cancels a verification that is still running.
        subscriptions.add(disposable)

    }
}
