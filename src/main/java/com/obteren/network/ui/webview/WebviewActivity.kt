/*
 * Shows a web page whose URL arrives in the launching Intent under Constants.KEY_WEBVIEW. onCreate
 * binds the WebView and ProgressBar from the layout, then calls loadWebpage. loadWebpage enables
 * JavaScript, clears form data, cache and history, installs a WebViewClient through pageLoadStatus
 * and a WebChromeClient through updateProgress, and only then loads the URL. The two clients drive
 * the shared progress bar: it is shown and reset on page start, advanced with each progress
 * report, and hidden when the page finishes.
 */
package com.obteren.network.ui.webview

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.obteren.network.R
import com.obteren.network.base.BaseActivity
import com.obteren.network.utils.Constants

class WebviewActivity : BaseActivity() {

    val TAG = WebviewActivity::class.java.name

    private var webview: WebView? = null
    fun getWebview(): WebView? {
        return webview
    }

    fun setWebview(webview: WebView?) {
        this@WebviewActivity.webview = webview
    }

    private var pageLoadProgressBar: ProgressBar? = null

    fun getPageLoadProgressBar(): ProgressBar? {
        return pageLoadProgressBar
    }

    fun setPageLoadProgressBar(pageLoadProgressBar: ProgressBar?) {
        this@WebviewActivity.pageLoadProgressBar = pageLoadProgressBar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        this@WebviewActivity.webview = findViewById(R.id.webview)
        this@WebviewActivity.pageLoadProgressBar = findViewById(R.id.progress_bar)

        loadWebpage()
    }

    /**
     * Clears the cache, disk files included, each time the activity leaves the foreground, on top
     * of the clearing done at load time.
     */
    override fun onPause() {
        super.onPause()
        webview?.clearCache(true)
    }

    fun loadWebpage() {
        webview?.getSettings()!!.setJavaScriptEnabled(true)
        webview?.clearFormData()
        webview?.clearCache(true)
        webview?.clearHistory()

        // Both clients are set before loadUrl so that the start, progress and finish callbacks of
        // the first page reach the progress bar.
        pageLoadStatus()
        updateProgress()
        try {
            // The same Intent lookup feeds both this log line and the load below.
            Log.v(TAG, "webview URL = " + intent.getStringExtra(Constants.KEY_WEBVIEW))
            webview?.loadUrl(intent.getStringExtra(Constants.KEY_WEBVIEW))
        } catch (e: UnsupportedOperationException) {
            e.printStackTrace()
        }

    }

    fun updateProgress() {
        webview?.setWebChromeClient(object : WebChromeClient() {
            // newProgress is the load percentage, from 0 to 100.
            public override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                pageLoadProgressBar?.progress = newProgress
            }

            public override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
                super.onShowCustomView(view, callback)
            }

            public override fun onHideCustomView() {
                super.onHideCustomView()
            }
        })
    }

    fun pageLoadStatus() {
        webview?.setWebViewClient(object : WebViewClient() {
            public override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                pageLoadProgressBar?.visibility = View.GONE
            }

            public override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Resetting to 0 stops a new navigation from showing the previous page's final
                // value until onProgressChanged reports again.
                pageLoadProgressBar?.visibility = View.VISIBLE
                pageLoadProgressBar?.progress = 0
            }
        })
    }
}
