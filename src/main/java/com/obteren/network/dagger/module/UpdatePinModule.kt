/*
 * Exposes the Activity supplied at construction to Dagger and satisfies
 * UpdatePinContract.Presenter requests by building a new UpdatePinPresenter on each provider call.
 */
package com.obteren.network.dagger.module

import android.app.Activity

import com.obteren.network.ui.settings.updatepin.UpdatePinContract
import com.obteren.network.ui.settings.updatepin.UpdatePinPresenter

import dagger.Module
import dagger.Provides

@Module
class UpdatePinModule(private var activity: Activity) {

    @Provides
    fun provideActivity(): Activity {
        return activity
    }

    @Provides
    fun providePresenter(): UpdatePinContract.Presenter {
        return UpdatePinPresenter()
    }

}
