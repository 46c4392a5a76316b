/*
 * Holds a nullable view that subclasses read: attachView sets it and detachView clears it.
 */
package com.obteren.network.ui.presenters

abstract class BasePresenter<T> {

    var view: T? = null
        private set

    fun attachView(view: T) {
        this.view = view
    }

    fun detachView() {
        this.view = null
    }

    fun isViewAttached(): Boolean = view != null
}
