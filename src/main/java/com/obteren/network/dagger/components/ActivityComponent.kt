/*
 * Dagger component whose generated implementation fills MainActivity's injected members from
 * ActivityModule bindings.
 */
package com.obteren.network.dagger.components

import com.obteren.network.dagger.module.ActivityModule
import com.obteren.network.ui.main.MainActivity

import dagger.Component

@Component(modules = [ActivityModule::class]) public interface ActivityComponent {
    fun inject(mainActivity: MainActivity)
}
