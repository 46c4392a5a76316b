/*
 * Reports network connectivity changes to a single shared listener. onReceive checks the active
 * network and passes the result to whatever listener is set in the companion object. With no
 * listener set, the broadcast is ignored.
 */
package com.obteren.network.services.connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

class ConnectivityReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, arg1: Intent) {
        connectivityReceiverListener?.onNetworkConnectionChanged(isConnectedOrConnecting(context))
    }

    private fun isConnectedOrConnecting(context: Context): Boolean {
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connMgr.activeNetworkInfo
        // No active network gives false, and a network that is still connecting already counts as
        // true.
        return activeNetwork?.isConnectedOrConnecting == true
    }

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }

    companion object {
        /**
         * This is one static slot, so assigning a listener replaces the previous one, and the
         * listener stays referenced until it is set back to null.
         */
        var connectivityReceiverListener: ConnectivityReceiverListener? = null
    }
}
