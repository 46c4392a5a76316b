/*
 * Launches SplashActivity and checks that the application object is ObteRenApplication, that the
 * activity's manifest theme is AppTheme and that the layout's first child shows app_name.
 */
package com.obteren.network

import android.view.ViewGroup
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
    fun launcherStartsWithTheAppsApplicationThemeAndLayout() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(RuntimeEnvironment.getApplication() is ObteRenApplication)
        assertEquals(R.style.AppTheme, activity.packageManager.getActivityInfo(activity.componentName, 0).themeResource)
        // Assumes the layout root is a ViewGroup whose first child is a TextView; a reordered
        // layout fails with ClassCastException.
        val content = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals(activity.getString(R.string.app_name), (content.getChildAt(0) as TextView).text)
    }
}
