/*
 * Gives Dagger the constructor's Activity unchanged and a HomeContract.Presenter, creating a new
 * HomePresenter each time the presenter provider is invoked.
 */
package com.obteren.network.dagger.module

import android.app.Activity

import com.obteren.network.ui.home.HomeContract
import com.obteren.network.ui.home.HomePresenter

import dagger.Module
import dagger.Provides

@Module
class HomeModule(private var activity: Activity) {

    @Provides
    fun provideActivity(): Activity {
        return activity
    }

    @Provides
    fun providePresenter(): HomeContract.Presenter {
        return HomePresenter()
    }

}
