package com.lanvilia.android.mvp.app.di.module

import android.app.Application

import com.lanvilia.android.mvp.app.di.scope.PerApplication
import com.obteren.network.ObteRenApplication

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

/**
 * This is a Dagger module.
 * We use this to pass in the context dependency to the app graph.
 */
@Module
class ApplicationModule(private val baseApp: ObteRenApplication) {

    /**
     * Exposed as the plain Application type under the PerApplication qualifier, so injection sites
     * must carry that qualifier as well.
     */
    @PerApplication
    @Provides
    @Singleton
    fun provideApplication(): Application {
        return baseApp
    }

}
