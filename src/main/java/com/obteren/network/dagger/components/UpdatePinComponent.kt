/*
 * Dagger component whose generated implementation fills UpdatePinActivity's injected members from
 * UpdatePinModule bindings.
 */
package com.obteren.network.dagger.components

import com.obteren.network.dagger.module.UpdatePinModule
import com.obteren.network.ui.settings.updatepin.UpdatePinActivity

import dagger.Component

@Component(modules = [UpdatePinModule::class]) public interface UpdatePinComponent {
    fun inject(updatePinActivity: UpdatePinActivity)
}
