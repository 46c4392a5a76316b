/*
 * Shows a full-screen ZXing camera scanner and returns the text of the first decoded barcode to
 * the calling activity. The result is sent as an extra under Constants.KEY_SCAN_RESULT with
 * RESULT_OK, and the activity then finishes. The handler is registered and the camera started in
 * onResume, and the camera is stopped in onPause, so scanning runs only while the activity is in
 * the foreground.
 */
package com.obteren.network.ui.scanner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.google.zxing.Result
import com.obteren.network.base.BaseActivity
import com.obteren.network.utils.Constants

import me.dm7.barcodescanner.zxing.ZXingScannerView

class ScannerActivity : BaseActivity(), ZXingScannerView.ResultHandler {

    private var mScannerView: ZXingScannerView? = null
    private val TAG = "javaClass"
    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        mScannerView = ZXingScannerView(this)
        setContentView(mScannerView)
    }

    public override fun onResume() {
        super.onResume()
        // The handler is registered before the camera starts so that the first decode reaches
        // handleResult.
        mScannerView!!.setResultHandler(this)
        mScannerView!!.startCamera()
    }

    public override fun onPause() {
        super.onPause()
        mScannerView!!.stopCamera()
    }

    override fun handleResult(rawResult: Result?) {
        // A null result returns without setting a result, so the activity stays open.
        if (rawResult == null)
            return
        Log.v(TAG, rawResult.text)
        Log.v(TAG, rawResult.barcodeFormat.toString())
        val intent = Intent()
        intent.putExtra(Constants.KEY_SCAN_RESULT, rawResult.text)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
