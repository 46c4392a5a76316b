/*
 * Dagger component whose generated implementation fills ODCompletedActivity's injected members
 * from ODCompletedModule bindings.
 */
package com.obteren.network.dagger.components

import com.obteren.network.dagger.module.ODCompletedModule
import com.obteren.network.ui.odcompleted.ODCompletedActivity

import dagger.Component

@Component(modules = [ODCompletedModule::class]) public interface ODCompletedComponent {
    fun inject(odCompletedActivity: ODCompletedActivity)
}
