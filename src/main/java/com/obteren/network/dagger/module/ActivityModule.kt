/*
 * Supplies Dagger with the Activity given at construction, returned unchanged, and a
 * MainContract.Presenter built as a fresh MainPresenter on every provider call.
 */
package com.obteren.network.dagger.module

import android.app.Activity

import com.obteren.network.ui.main.MainContract
import com.obteren.network.ui.main.MainPresenter

import dagger.Module
import dagger.Provides

@Module
class ActivityModule(private var activity: Activity) {

    @Provides
    fun provideActivity(): Activity {
        return activity
    }

    @Provides
    fun providePresenter():MainContract.Presenter {
        return MainPresenter()
    }

}
