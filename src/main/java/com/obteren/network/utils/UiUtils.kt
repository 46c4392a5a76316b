/*
 * Android UI helpers: a connectivity check, a one-button alert dialog with a matching dismiss
 * helper, a toast that is shown repeatedly, and today's date as a string. The toast helper keeps
 * the latest Toast in a shared field, which its countdown timer shows again and finally cancels.
 */
package com.obteren.network.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.CountDownTimer
import android.util.Log
import android.view.Gravity
import android.widget.Toast

import java.text.SimpleDateFormat
import java.util.Calendar

class UiUtils {
    companion object {
        private val TAG = UiUtils::class.java.simpleName
        /**
         * Sets how long showToast keeps showing its toast again, with the timer ticking every 200
         * ms inside it.
         */
        private var toastDurationInMilliSeconds = 1000

        /**
         * Toast currently shown by showToast.
         */
        private var mToast: Toast? = null

        // Check for network is available or not.
        fun isNetworkAvailable(c: Context): Boolean {
            val conMgr = c.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = conMgr.activeNetworkInfo
            // False when there is no active network; otherwise true while that network is
            // connected or still connecting.
            return netInfo != null && netInfo.isConnectedOrConnecting
        }

        fun showDialog(context: Activity, message: String, clickListener: DialogInterface.OnClickListener): AlertDialog {
            val alertDialog = AlertDialog.Builder(context).create()
            alertDialog.setMessage(message)
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", clickListener)
            // Outside touches are ignored, so the dialog closes only through its Ok button or a
            // back press. The caller keeps the returned dialog to pass to dismissDialog.
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.show()

            return alertDialog
        }

        fun dismissDialog(dialog: Dialog?) {
            // A null or hidden dialog is skipped, and an IllegalArgumentException from dismiss is
            // logged instead of thrown.
            if (dialog != null && dialog.isShowing) {
                try {
                    dialog.setCancelable(true)
                    dialog.dismiss()
                } catch (e: IllegalArgumentException) {
                    // Catches the error without crashing the application.
                    Log.e("UiUtils.kt", "Error when attempting to dismiss dialog, it is an android problem.")
                    Log.v("UiUtils.kt", "")
                }

            }
        }

        /**
         * Function to show custom Toast messages.
         */
        fun showToast(context: Context, input: String) {

            try {
                if (!TextUtils.isEmpty(input)) {
                    mToast = Toast.makeText(context, input, Toast.LENGTH_SHORT)
                    mToast?.setGravity(Gravity.BOTTOM, 0, 0)
                    // Every 200 ms within toastDurationInMilliSeconds, the timer calls show() on
                    // whichever Toast mToast holds at that moment and cancels it at the end. A
                    // newer toast started meanwhile is therefore the one shown again and
                    // cancelled.
                    val toastCountDown = object : CountDownTimer(toastDurationInMilliSeconds.toLong(), 200) {
                        override fun onTick(millisUntilFinished: Long) {
                            mToast?.show()
                        }

                        override fun onFinish() {
                            mToast?.cancel()

                        }
                    }
                    mToast?.show()
                    toastCountDown.start()
                }
            } catch (e: java.lang.Exception) {
                Log.v(TAG, "Toast Ex : " + e.message)
            }
        }

        fun getTodayDate(): String? {
            try {

                // Formats the current time in the default time zone; on any exception it logs and
                // returns an empty string.
                val sdf = SimpleDateFormat(Constants.DATE_FORMAT_yyyyMMdd)
                val c = Calendar.getInstance()
                return sdf.format(c.time)

            } catch (e: Exception) {
                e.printStackTrace()
                Log.v(TAG, "Exception : " + e.message)
            }

            return ""
        }


    }
}
