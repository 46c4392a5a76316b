/*
 * Hands Dagger the Activity passed into the constructor and a SplashContract.Presenter; each call
 * to the presenter provider creates a new SplashPresenter instance.
 */
package com.obteren.network.dagger.module

import android.app.Activity

import com.obteren.network.ui.splash.SplashContract
import com.obteren.network.ui.splash.SplashPresenter

import dagger.Module
import dagger.Provides

@Module
class SplashModule(private var activity: Activity) {

    @Provides
    fun provideActivity(): Activity {
        return activity
    }

    @Provides
    fun providePresenter(): SplashContract.Presenter {
        return SplashPresenter()
    }

}
