/*
 * Sends the verify-user request on an IO thread and delivers the outcome to the attached view on
 * the main thread. Network exceptions are turned into user-facing messages, and anything else is
 * passed on as a plain error string. Each request's disposable goes into one CompositeDisposable,
 * which unsubscribe clears. attach must be called before verifyUser.
 */
package com.obteren.network.ui.main

import com.obteren.network.api.ApiServiceInterface
import com.obteren.network.data.model.request.VerifyUserRequest
import com.obteren.network.utils.ErrorUtils
import com.obteren.network.utils.NetworkUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class MainPresenter : MainContract.Presenter {

    /**
     * Holds every active request so that unsubscribe can cancel all of them together.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * lateinit, so calling verifyUser before attach throws.
     */
    private lateinit var view:MainContract.View

    /**
     * Each presenter instance builds its own API client when it is constructed.
     */
    private val api: ApiServiceInterface = ApiServiceInterface.Factory.create()

    override fun subscribe() {
    }

    override fun unsubscribe() {
        subscriptions.clear()
    }

    override fun attach(view: MainContract.View) {
        this.view = view
    }

    override fun verifyUser(verifyUserRequest: VerifyUserRequest) {
        view.showProgress(true)
        // Progress is shown first, and both the success and the error paths hide it before calling
        // back the view.
        val subscribe = api.getVerifyUser(verifyUserRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(//onNext
                        { success ->

                            view.showProgress(false)
                            view.loadDataSuccess(success)
                        }, // onError
                        { e ->
                            view.showProgress(false)

                            // A timeout is reported as a slow connection.
                            if (e is SocketTimeoutException) {

                                view.onNetworkException(ErrorUtils.getSlowInterNetConnections())

                            } else if (e is ConnectException || e is UnknownHostException) {

                                // A connect or host-lookup failure reads as no internet when the
                                // device is offline, and as an unknown host otherwise.
                                if (!NetworkUtils.isConnected()) {
                                    view.onNetworkException(ErrorUtils.getNoInterNetConnections())

                                } else {

                                    view.onNetworkException(ErrorUtils.getUnkownHost())
                                }

                            } else {
                                // The localized message is used when present, with toString as the
                                // fallback because localizedMessage may be null.
                                view.showErrorMessage(e.localizedMessage ?: e.toString())
                            }

                        }
                )
        // Kept so the request is disposed when unsubscribe runs.
        subscriptions.add(subscribe)
    }
}
