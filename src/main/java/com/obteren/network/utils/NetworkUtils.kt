package com.obteren.network.utils

import com.obteren.network.ObteRenApplication

class NetworkUtils {
    companion object {
        /**
         * Presenters have no context of their own, so this asks through the application's.
         */
        fun isConnected(): Boolean = UiUtils.isNetworkAvailable(ObteRenApplication.applicationContext())
    }
}
