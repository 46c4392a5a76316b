package com.obteren.network

import com.obteren.network.data.model.request.VerifyDeviceRequest
import com.obteren.network.data.model.response.VerifyDeviceResponse
import com.obteren.network.ui.splash.SplashContract
import com.obteren.network.ui.splash.SplashPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerReplacementTest : AppTest() {

    @Test
    fun presenterGetsTheReplacementsAnswer() {
        var answer: VerifyDeviceResponse? = null
        val presenter = SplashPresenter()
        presenter.attach(object : SplashContract.View {
            override fun onNetworkException(message: String) {}
            override fun showErrorMessage(error: String) {}
            override fun showProgress(show: Boolean) {}
            override fun onSuccessVerifyDevice(verifyDeviceResponse: VerifyDeviceResponse) {
                answer = verifyDeviceResponse
            }
        })
        presenter.getVerifyDevice(VerifyDeviceRequest(DEVICE_ID, "2026-12-17", "token", "Android", "1.0"))
        waitUntil { answer != null }
        assertFalse(answer!!.success)
        assertEquals(1.0, answer!!.settings[0].app_version, 0.0)
        assertEquals("500", answer!!.settings[0].autoCheckOutDistance)
    }
}
