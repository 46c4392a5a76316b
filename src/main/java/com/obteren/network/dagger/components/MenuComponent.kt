/*
 * Dagger component whose generated implementation fills MenuActivity's injected members from
 * MenuModule bindings.
 */
package com.obteren.network.dagger.components

import com.obteren.network.dagger.module.MenuModule
import com.obteren.network.ui.menu.MenuActivity

import dagger.Component

@Component(modules = [MenuModule::class]) public interface MenuComponent {
    fun inject(menuActivity: MenuActivity)
}
