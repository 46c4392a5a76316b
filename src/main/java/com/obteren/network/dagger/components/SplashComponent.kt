/*
 * Dagger component whose generated implementation fills SplashActivity's injected members from
 * SplashModule bindings.
 */
package com.obteren.network.dagger.components

import com.obteren.network.dagger.module.SplashModule
import com.obteren.network.ui.splash.SplashActivity

import dagger.Component

@Component(modules = [SplashModule::class]) public interface SplashComponent {
    fun inject(splashActivity: SplashActivity)
}
