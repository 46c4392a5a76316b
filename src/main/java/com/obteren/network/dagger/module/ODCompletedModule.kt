/*
 * Exposes the Activity supplied at construction to Dagger and satisfies
 * ODCompletedContract.Presenter requests by building a new ODCompletedPresenter on each provider
 * call.
 */
package com.obteren.network.dagger.module

import android.app.Activity

import com.obteren.network.ui.odcompleted.ODCompletedContract
import com.obteren.network.ui.odcompleted.ODCompletedPresenter

import dagger.Module
import dagger.Provides

@Module
class ODCompletedModule(private var activity: Activity) {

    @Provides
    fun provideActivity(): Activity {
        return activity
    }

    @Provides
    fun providePresenter(): ODCompletedContract.Presenter {
        return ODCompletedPresenter()
    }

}
