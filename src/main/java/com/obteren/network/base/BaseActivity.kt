/*
 * Gives activities that extend it shared setup and a blocking progress dialog. onCreate starts
 * Crashlytics through Fabric, then stores the application instance and a GPSTracker for this
 * activity. Subclasses that override onCreate must call super.onCreate for those fields to be set.
 * showProgress and hideProgress share the loader field, which holds the current dialog.
 */
package com.obteren.network.base

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.crashlytics.android.Crashlytics
import com.obteren.network.R
import com.obteren.network.ObteRenApplication
import com.obteren.network.services.location.GPSTracker

import io.fabric.sdk.android.Fabric

open class BaseActivity : AppCompatActivity() {

    var gpsTracker: GPSTracker? = null
    var loader: Dialog? = null
    var empID: String = ""
    var obteRenApplication: ObteRenApplication? = null
    var alertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        obteRenApplication = ObteRenApplication.instance
        gpsTracker = GPSTracker(this)


    }

    fun getDeviceId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver,
            Settings.Secure.ANDROID_ID)
    }

    /**
     * Builds a dialog only when loader is null, so repeated calls leave one spinner on screen.
     * Back press and outside touches can't dismiss it. The transparent window background leaves
     * only the loading layout visible.
     */
    fun showProgress(context: Context) {
        if (loader == null) {
            loader = Dialog(context)
            loader?.setCancelable(false)
            loader?.setCanceledOnTouchOutside(false)
            loader?.setContentView(R.layout.loading)

            val tvTitle = loader?.findViewById<TextView>(R.id.tv_title)
            val tvMessage = loader?.findViewById<TextView>(R.id.tv_message)

            val ivLoading = loader?.findViewById<ImageView>(R.id.iv_loading)
            val animation = AnimationUtils.loadAnimation(context, R.anim.rotate)

            // The !! throws if the loading layout has no iv_loading view.
            ivLoading!!.startAnimation(animation)

            loader?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            loader?.show()
        }
    }

    /**
     * Setting loader to null lets the next showProgress build a fresh dialog.
     */
    fun hideProgress() {
        if (loader != null && loader!!.isShowing) {
            loader?.dismiss()
            loader?.cancel()
            loader = null
        }
    }
}
