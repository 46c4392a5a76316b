/*
 * Dagger component whose generated implementation fills SettingsActivity's injected members from
 * SettingsModule bindings.
 */
package com.obteren.network.dagger.components

import com.obteren.network.dagger.module.SettingsModule
import com.obteren.network.ui.settings.SettingsActivity

import dagger.Component

@Component(modules = [SettingsModule::class]) public interface SettingsComponent {
    fun inject(settingsActivity: SettingsActivity)
}
