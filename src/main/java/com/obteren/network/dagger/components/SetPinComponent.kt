/*
 * Dagger component whose generated implementation fills SetPinActivity's injected members from
 * SetPinModule bindings.
 */
package com.obteren.network.dagger.components

import com.obteren.network.dagger.module.SetPinModule
import com.obteren.network.ui.settings.setpin.SetPinActivity

import dagger.Component

@Component(modules = [SetPinModule::class]) public interface SetPinComponent {
    fun inject(setPinActivity: SetPinActivity)
}
