package com.obteren.network

import android.widget.TextView
import com.obteren.network.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : AppTest() {

    @Test
    fun launcherStartsWithTheAppsApplicationAndLayout() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(RuntimeEnvironment.getApplication() is ObteRenApplication)
        assertEquals(1, (activity.window.decorView.rootView as android.view.ViewGroup).childCount)
    }
}
