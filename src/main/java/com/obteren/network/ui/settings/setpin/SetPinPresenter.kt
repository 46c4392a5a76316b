/*
 * Sends a new PIN to the server for the PIN screen, running the call on an IO thread and
 * delivering the result on the main thread. The view, set through attach before any request, is
 * told to show progress. It then gets either the response or an error message chosen by exception
 * type. Requests are held in a CompositeDisposable that unsubscribe clears.
 */
package com.obteren.network.ui.settings.setpin

import com.obteren.network.api.ApiServiceInterface
import com.obteren.network.data.model.request.SetPinRequest
import com.obteren.network.data.model.response.SetPinResponse
import com.obteren.network.utils.ErrorUtils
import com.obteren.network.utils.NetworkUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class SetPinPresenter : SetPinContract.Presenter {
    private lateinit var view: SetPinContract.View

    private val subscriptions = CompositeDisposable()

    private val api = ApiServiceInterface.create()

    override fun attach(view: SetPinContract.View) {
        this.view = view
    }

    override fun subscribe() {
    }


    override fun unsubscribe() {
        // clear rather than dispose keeps the container reusable for later requests.
        subscriptions.clear()
    }

    override fun insertPin(setPinRequest: SetPinRequest) {
        view.showProgress(true)
        val subscription = api.insertPin(setPinRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<SetPinResponse> {
                override fun accept(setPinResponse: SetPinResponse?) {
                    view.showProgress(false)
                    view.onSuccessInsertPin(setPinResponse!!)

                }

            }, object : Consumer<Throwable> {
                // A timeout maps to the slow-connection text, and a refused connection or unknown
                // host maps to the no-internet text when offline or the unknown-host text
                // otherwise. Any other error shows its localized message or, if that is null, its
                // toString.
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
