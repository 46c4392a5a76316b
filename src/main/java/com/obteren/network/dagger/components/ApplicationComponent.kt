/*
 * Dagger component whose generated implementation fills ObteRenApplication's injected members from
 * ApplicationModule bindings.
 */
package com.obteren.network.dagger.components

import com.lanvilia.android.mvp.app.di.module.ApplicationModule
import com.obteren.network.ObteRenApplication

import dagger.Component

@Component(modules = [ApplicationModule::class]) interface ApplicationComponent {
    fun inject(application: ObteRenApplication)
}
