/*
 * Sends a new PIN to the server and reports the result back to the update-PIN view. attach must
 * run before insertPin, because the view is a lateinit field that insertPin uses at once. The
 * request runs on an IO thread and its result is delivered on the main thread. Its disposable goes
 * into a shared container, and unsubscribe clears that container, which drops any answer still
 * pending.
 */
package com.obteren.network.ui.settings.updatepin

import com.obteren.network.api.ApiServiceInterface
import com.obteren.network.data.model.request.SetPinRequest
import com.obteren.network.utils.ErrorUtils
import com.obteren.network.utils.NetworkUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class UpdatePinPresenter:UpdatePinContract.Presenter{

    private lateinit var view: UpdatePinContract.View
    private val subscriptions = CompositeDisposable()

    private val api = ApiServiceInterface.create()


    override fun unsubscribe() {
        subscriptions.clear()
    }

    override fun subscribe() {

    }


    override fun attach(view: UpdatePinContract.View) {
        this.view = view
    }

    /**
     * The progress indicator is hidden in both the success and error paths, so it never stays on
     * after the call ends.
     */
    override fun insertPin(setPinRequest: SetPinRequest) {
        view.showProgress(true)
        val disposable = api.insertPin(setPinRequest)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(Consumer { t ->
                    view.showProgress(false)
                    view?.onSuccessInsertPin(t!!)
                }, Consumer { e ->
                    view.showProgress(false)
                    // A timeout is reported as a slow connection. A refused connection or an
                    // unresolved host is reported as no internet when the device is offline, and
                    // as an unknown host otherwise. Any other error shows its localized text, or
                    // its toString when that text is null.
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
