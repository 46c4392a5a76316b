/*
 * Hands Dagger the Activity passed into the constructor and a SetPinContract.Presenter; each call
 * to the presenter provider creates a new SetPinPresenter instance.
 */
package com.obteren.network.dagger.module

import android.app.Activity

import com.obteren.network.ui.settings.setpin.SetPinContract
import com.obteren.network.ui.settings.setpin.SetPinPresenter

import dagger.Module
import dagger.Provides

@Module
class SetPinModule(private var activity: Activity) {

    @Provides
    fun provideActivity(): Activity {
        return activity
    }

    @Provides
    fun providePresenter(): SetPinContract.Presenter {
        return SetPinPresenter()
    }

}
