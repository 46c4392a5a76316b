/*
 * Nests an empty marker View interface and a generic Presenter contract with attach, subscribe and
 * unsubscribe.
 */
package com.obteren.network.base

class BaseContract {
    interface View

    interface Presenter<T> {
        fun attach(view: T)
        fun subscribe()
        fun unsubscribe()
    }
}
