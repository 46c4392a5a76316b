/*
 * Hands Dagger the Activity passed into the constructor and a HistoryContract.Presenter; each call
 * to the presenter provider creates a new HistoryPresenter instance.
 */
package com.obteren.network.dagger.module

import android.app.Activity

import com.obteren.network.ui.history.HistoryContract
import com.obteren.network.ui.history.HistoryPresenter

import dagger.Module
import dagger.Provides

@Module
class HistoryModule(private var activity: Activity) {

    @Provides
    fun provideActivity(): Activity {
        return activity
    }

    @Provides
    fun providePresenter(): HistoryContract.Presenter {
        return HistoryPresenter()
    }

}
