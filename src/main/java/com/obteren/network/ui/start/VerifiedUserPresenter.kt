/*
 * Fetches user details for the verified-user screen and routes the outcome back to the attached
 * view. attach must be called before getUserDetails, since view is lateinit. Each request runs on
 * the IO scheduler and delivers on the Android main thread. It is held in a CompositeDisposable
 * that unsubscribe clears.
 */
package com.obteren.network.ui.start

import com.obteren.network.api.ApiServiceInterface
import com.obteren.network.data.model.request.UserDetailsRequest
import com.obteren.network.utils.ErrorUtils
import com.obteren.network.utils.NetworkUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class VerifiedUserPresenter : VerifiedUserContract.Presenter {
    private lateinit var view: VerifiedUserContract.View
    private val subscriptions = CompositeDisposable()
    private val api = ApiServiceInterface.Factory.create()
    override fun subscribe() {

    }

    override fun unsubscribe() {
        subscriptions.clear()
    }

    override fun attach(view: VerifiedUserContract.View) {
        this.view = view
    }

    override fun getUserDetails(userDetailsRequest: UserDetailsRequest) {
        // Progress is shown before the request and hidden first in both the success and the error
        // branch.
        view.showProgress(true)
        subscriptions.add(
            api.getUserDetails(userDetailsRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        view.showProgress(false)
                        view.onSuccessUserDetails(it!!)
                    },
                    {
                        view.showProgress(false)
                        // A timeout reports a slow connection, and a refused or unresolved
                        // connection reports an unknown host when the device is online, otherwise
                        // no internet.
                        when {
                            it is SocketTimeoutException -> {
                                view.onNetworkException(ErrorUtils.getSlowInterNetConnections())
                            }
                            it is ConnectException || it is UnknownHostException -> {
                                if (NetworkUtils.isConnected()) {
                                    view.onNetworkException(ErrorUtils.getUnkownHost())
                                } else view.onNetworkException(ErrorUtils.getNoInterNetConnections())

                            }
                            else -> view.showErrorMessage(it.localizedMessage ?: it.toString())

                        }
                    }
                ))
    }
}
