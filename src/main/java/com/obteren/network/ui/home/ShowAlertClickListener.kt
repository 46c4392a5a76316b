/*
 * Singleton dialog click listener whose onClick ignores its arguments and does nothing.
 */
package com.obteren.network.ui.home

import android.content.DialogInterface

object ShowAlertClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
    }
}
