/*
 * Dagger component whose generated implementation fills HomeActivity's injected members from
 * HomeModule bindings.
 */
package com.obteren.network.dagger.components

import com.obteren.network.dagger.module.HomeModule
import com.obteren.network.ui.home.HomeActivity

import dagger.Component

@Component(modules = [HomeModule::class]) public interface HomeComponent {
    fun inject(homeActivity: HomeActivity)
}
