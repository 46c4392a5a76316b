/*
 * Asks the server to verify this device and passes the answer to the splash view. attach must run
 * before getVerifyDevice, because the view is a lateinit field. The call runs on an IO thread, its
 * result comes back on the main thread, and its disposable is kept until unsubscribe clears it.
 */
package com.obteren.network.ui.splash

import com.obteren.network.api.ApiServiceInterface
import com.obteren.network.data.model.request.VerifyDeviceRequest
import com.obteren.network.utils.ErrorUtils
import com.obteren.network.utils.NetworkUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class SplashPresenter : SplashContract.Presenter {

    private lateinit var view: SplashContract.View
    private val subscriptions = CompositeDisposable()

    private val api = ApiServiceInterface.create()


    override fun unsubscribe() {
        // Using clear instead of dispose keeps the container usable, so the request sent on a
        // later resume can still be added.
        subscriptions.clear()
    }

    override fun subscribe() {

    }


    override fun attach(view: SplashContract.View) {
        this.view = view
    }

    override fun getVerifyDevice(verifyDeviceRequest: VerifyDeviceRequest) {
        // Progress is turned off again in both callbacks below.
        view.showProgress(true)
        val disposable = api.getVerifyDevice(verifyDeviceRequest)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(Consumer { t ->
                    view.showProgress(false)
                    view?.onSuccessVerifyDevice(t!!)
                }, Consumer { e ->
                    view.showProgress(false)
                    // A timeout means a slow connection. A refused connection or an unknown host
                    // means no internet while the device is offline, or an unknown host while it
                    // is online. Anything else shows the error's localized text, or its toString
                    // when that text is null.
                    when (e) {
                        is SocketTimeoutException ->
                            view?.onNetworkException(ErrorUtils.getSlowInterNetConnections())
                        is ConnectException, is UnknownHostException ->
                            if (!NetworkUtils.isConnected())
                                view?.onNetworkException(ErrorUtils.getNoInterNetConnections())
                            else
                                view?.onNetworkException(ErrorUtils.getUnkownHost())
                        else -> view.showErrorMessage(e.localizedMessage ?: e.toString())
                    }
                })
        subscriptions.add(disposable!!)
    }


}
