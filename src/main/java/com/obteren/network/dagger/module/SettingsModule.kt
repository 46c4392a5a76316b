/*
 * Hands Dagger the Activity passed into the constructor and a SettingsContract.Presenter; each
 * call to the presenter provider creates a new SettingsPresenter instance.
 */
package com.obteren.network.dagger.module

import android.app.Activity

import com.obteren.network.ui.settings.SettingsContract
import com.obteren.network.ui.settings.SettingsPresenter

import dagger.Module
import dagger.Provides

@Module
class SettingsModule(private var activity: Activity) {

    @Provides
    fun provideActivity(): Activity {
        return activity
    }

    @Provides
    fun providePresenter(): SettingsContract.Presenter {
        return SettingsPresenter()
    }

}
