/*
 * Runs the settings screen's network calls: verifying the device and updating face or fingerprint
 * data. Each call goes through the API client on an IO thread, and its result comes back on the
 * Android main thread. Every request shows progress on the attached view, hides it when the call
 * ends, and routes either the response or a classified error message back to the view. Pending
 * requests share one CompositeDisposable so unsubscribe can drop them all, and attach must run
 * before any request.
 */
package com.obteren.network.ui.settings

import com.obteren.network.api.ApiServiceInterface
import com.obteren.network.data.model.request.FaceAndFingerRequest
import com.obteren.network.data.model.request.VerifyDeviceRequest
import com.obteren.network.data.model.response.FaceAndFingerResponse
import com.obteren.network.data.model.response.VerifyDeviceResponse
import com.obteren.network.utils.ErrorUtils
import com.obteren.network.utils.NetworkUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class SettingsPresenter : SettingsContract.Presenter {

    /**
     * Set only by attach; calling a request method before that throws, because the lateinit view
     * is still unset.
     */
    private lateinit var view: SettingsContract.View

    /**
     * Holds every in-flight request so unsubscribe can dispose them together.
     */
    private val subscriptions = CompositeDisposable()

    private val api: ApiServiceInterface = ApiServiceInterface.create()

   override fun subscribe() {

    }

    override fun unsubscribe() {
        // clear disposes the pending requests but, unlike dispose, leaves the container usable, so
        // later requests can still be added.
        subscriptions.clear()
    }


    override fun attach(view: SettingsContract.View) {
        this.view = view
    }


    override fun getVerifyDevice(verifyDeviceRequest: VerifyDeviceRequest) {
        view.showProgress(true)
        // subscribeOn moves the network call off the UI thread; observeOn brings both callbacks
        // back to the main thread, where the view may be touched.
        val subscription = api.getVerifyDevice(verifyDeviceRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<VerifyDeviceResponse> {
                override fun accept(verifyDeviceResponse: VerifyDeviceResponse?) {
                    view.showProgress(false)
                    view.onSuccessVerifyDevice(verifyDeviceResponse!!)

                }

            }, object : Consumer<Throwable> {
                // Errors are sorted by type: a timeout gives the slow-connection message, and a
                // refused connection or unresolved host gives the no-internet message when offline
                // or the unknown-host message otherwise. Anything else shows its localized
                // message, falling back to toString when that is null.
                override fun accept(e: Throwable) {
                    view.showProgress(false)
                    if (e is SocketTimeoutException) {
                        view.onNetworkException(ErrorUtils.getSlowInterNetConnections())
                    } else if (e is ConnectException || e is UnknownHostException) {
                        // Example: an UnknownHostException while connectivity is reported present
                        // means the device is online but the server cannot be reached, so the
                        // unknown-host text is used.
                        if (!NetworkUtils.isConnected()) {
                            view.onNetworkException(ErrorUtils.getNoInterNetConnections())
                        } else
                            view.onNetworkException(ErrorUtils.getUnkownHost())
                    } else view.showErrorMessage(e.localizedMessage ?: e.toString())
                }
            })

        // Added after subscribe returns, so the request is tracked for cancellation by
        // unsubscribe.
        subscriptions.add(subscription)
      }

    override fun updateFinger(faceAndFingerRequest: FaceAndFingerRequest) {
        view.showProgress(true)
        // updateFinger and updateFace call the same endpoint with the same request type; they
        // differ only in which view callback receives the response.
        val subscription = api.updateFaceAndFinger(faceAndFingerRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<FaceAndFingerResponse> {
                override fun accept(faceAndFingerResponse: FaceAndFingerResponse?) {
                    view.showProgress(false)
                    view.onSuccessFinger(faceAndFingerResponse!!)

                }

            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    view.showProgress(false)
                    if (e is SocketTimeoutException) {
                        view.onNetworkException(ErrorUtils.getSlowInterNetConnections())
                    } else if (e is ConnectException || e is UnknownHostException) {
                        if (!NetworkUtils.isConnected()) {
                            view.onNetworkException(ErrorUtils.getNoInterNetConnections())
                        } else
                            view.onNetworkException(ErrorUtils.getUnkownHost())
                    } else view.showErrorMessage(e.localizedMessage ?: e.toString())
                }
            })

        subscriptions.add(subscription)
    }

    override fun updateFace(faceAndFingerRequest: FaceAndFingerRequest) {
        view.showProgress(true)
        val subscription = api.updateFaceAndFinger(faceAndFingerRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<FaceAndFingerResponse> {
                override fun accept(faceAndFingerResponse: FaceAndFingerResponse?) {
                    view.showProgress(false)
                    view.onSuccessFace(faceAndFingerResponse!!)

                }

            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    view.showProgress(false)
                    if (e is SocketTimeoutException) {
                        view.onNetworkException(ErrorUtils.getSlowInterNetConnections())
                    } else if (e is ConnectException || e is UnknownHostException) {
                        if (!NetworkUtils.isConnected()) {
                            view.onNetworkException(ErrorUtils.getNoInterNetConnections())
                        } else
                            view.onNetworkException(ErrorUtils.getUnkownHost())
                    } else view.showErrorMessage(e.localizedMessage ?: e.toString())
                }
            })

        subscriptions.add(subscription)
    }

}
