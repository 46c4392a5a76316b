/*
 * Loads user details for the menu screen. The request runs on an IO thread and its answer comes
 * back on the main thread, so view calls are made from the UI thread. Failures are sorted into
 * network messages or a plain error for the view. attach must be called before getUserDetails, and
 * unsubscribe drops calls still pending.
 */
package com.obteren.network.ui.menu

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

class MenuPresenter : MenuContract.Presenter {

    /**
     * Set only by attach; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var view: MenuContract.View
    private val subscriptions: CompositeDisposable = CompositeDisposable()

    private val api = ApiServiceInterface.create()


    override fun subscribe() {

    }

    override fun unsubscribe() {
        // clear disposes pending requests but leaves the container usable, so a later
        // getUserDetails can still add to it.
        subscriptions.clear()
    }

    override fun attach(view: MenuContract.View) {
        this.view = view
    }

    override fun getUserDetails(userDetailsRequest: UserDetailsRequest) {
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
                        // Progress is hidden first in both branches. A timeout counts as slow
                        // internet; a refused or unresolved host counts as no internet only when
                        // the device reports no connection, otherwise as an unknown host.
                        if (it is SocketTimeoutException) {
                            view.onNetworkException(ErrorUtils.getSlowInterNetConnections())
                        } else if (it is ConnectException || it is UnknownHostException) {
                            if (!NetworkUtils.isConnected()) {
                                view.onNetworkException(ErrorUtils.getNoInterNetConnections())
                            } else {
                                view.onNetworkException(ErrorUtils.getUnkownHost())
                            }
                        } else {
                            view.showErrorMessage(it.localizedMessage ?: it.toString())
                        }

                    }
                )
        )
    }


}
