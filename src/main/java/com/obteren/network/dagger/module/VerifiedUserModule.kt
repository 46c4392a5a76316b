/*
 * Exposes the Activity supplied at construction to Dagger and satisfies
 * VerifiedUserContract.Presenter requests by building a new VerifiedUserPresenter on each provider
 * call.
 */
package com.obteren.network.dagger.module

import android.app.Activity

import com.obteren.network.ui.start.VerifiedUserContract
import com.obteren.network.ui.start.VerifiedUserPresenter

import dagger.Module
import dagger.Provides

@Module
class VerifiedUserModule(private var activity: Activity) {

    @Provides
    fun provideActivity(): Activity {
        return activity
    }

    @Provides
    fun providePresenter(): VerifiedUserContract.Presenter {
        return VerifiedUserPresenter()
    }

}
