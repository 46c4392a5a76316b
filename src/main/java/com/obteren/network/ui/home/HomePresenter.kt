/*
 * Sends the start and end requests for programs and OD, and fetches purpose details, each through
 * the API service, then reports back to an attached view. attach must run before any request,
 * because every method touches the view before it subscribes. Each method shows progress, runs its
 * call on the IO scheduler, switches to the main thread, and hides progress before calling a
 * success or error callback. The four start and end methods share one error mapping, and purpose
 * details reports every failure as plain text. All subscriptions share one CompositeDisposable
 * that unsubscribe clears.
 */
package com.obteren.network.ui.home

import com.obteren.network.api.ApiServiceInterface
import com.obteren.network.data.model.request.ProgramEndOdRequest
import com.obteren.network.data.model.request.ProgramEndRequest
import com.obteren.network.data.model.request.ProgramStartOdRequest
import com.obteren.network.data.model.request.ProgramStartRequest
import com.obteren.network.utils.ErrorUtils
import com.obteren.network.utils.NetworkUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class HomePresenter() : HomeContract.Presenter {
    /**
     * Assigned only by attach; any request before that throws UninitializedPropertyAccessException
     * on its first view call.
     */
    private lateinit var view: HomeContract.View
    private val api = ApiServiceInterface.create()
    /**
     * Holds every request started here so unsubscribe can cancel them together.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * Does nothing; requests start only when the screen calls a request method.
     */
    override fun subscribe() {

    }

    override fun unsubscribe() {
        // clear disposes all tracked requests but allows new ones to be added later, unlike
        // dispose.
        subscriptions.clear()
    }

    override fun attach(view: HomeContract.View) {
        this.view = view
    }

    override fun ProgramStartOdDetails(programStartOdRequest: ProgramStartOdRequest) {
        view.showProgress(true)
        // Work runs on the IO scheduler and callbacks arrive on the Android main thread, so the
        // view is updated from the UI thread.
        val subscription = api.postStartOdDetails(programStartOdRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                view.showProgress(false)
                view.onSuccessStartOd(response!!)
            }, { e ->
                view.showProgress(false)
                // A timeout maps to the slow connection message, a refused connection or
                // unresolved host depends on a live connectivity check, and other errors show
                // their own text.
                when (e) {
                    is SocketTimeoutException -> {
                        view.onNetworkException(ErrorUtils.getSlowInterNetConnections())
                    }
                    is ConnectException, is UnknownHostException -> {
                        // Both exception types are checked against current connectivity: offline
                        // gives the no internet message, online gives the unknown host message.
                        if (!NetworkUtils.isConnected()) {
                            view.onNetworkException(ErrorUtils.getNoInterNetConnections())
                        } else {
                            view.onNetworkException(ErrorUtils.getUnkownHost())
                        }
                    }
                    else -> {
                        // The localized message is used when present, else toString, so a
                        // message-less exception still yields a string.
                        view.showErrorMessage(e.localizedMessage ?: e.toString())
                    }
                }
            })
        // Added after subscribe has started the request, so unsubscribe can stop its callbacks
        // from reaching the view.
        subscriptions.add(subscription)
    }

    /**
     * Follows the same steps as ProgramStartOdDetails, with the program start endpoint and
     * onSuccessStartProgram.
     */
    override fun ProgramStartDetails(programStartRequest: ProgramStartRequest) {
        view.showProgress(true)
        val subscription = api.postStartProgramDetails(programStartRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                view.showProgress(false)
                view.onSuccessStartProgram(response!!)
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

    /**
     * Same steps again, with the program end endpoint and onSuccessEndProgram.
     */
    override fun ProgramEndDetails(programEndRequest: ProgramEndRequest) {
        view.showProgress(true)
        val subscription = api.postEndProgramDetails(programEndRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                view.showProgress(false)
                view.onSuccessEndProgram(response!!)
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

    /**
     * Same steps again, with the OD end endpoint and onSuccessEndOd.
     */
    override fun ProgramEndOdDetails(programEndOdRequest: ProgramEndOdRequest) {
        view.showProgress(true)
        val subscription = api.postEndOdDetails(programEndOdRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                view.showProgress(false)
                view.onSuccessEndOd(response!!)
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

    /**
     * Unlike the four methods above, this one does no network error mapping.
     */
    override fun getPurposeDetails() {
        view.showProgress(true)
        val subscription = api.getPurposeDetails()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                view.showProgress(false)
                view.onSuccessPurposeDetails(response!!)
            }, { e ->
                view.showProgress(false)
                // Timeouts and connection failures here show raw exception text rather than the
                // ErrorUtils messages.
                view.showErrorMessage(e.localizedMessage ?: e.toString())
            })
        subscriptions.add(subscription)
    }
}
