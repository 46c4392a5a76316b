/*
 * Dagger component whose generated implementation fills VerifiedUserActivity's injected members
 * from VerifiedUserModule bindings.
 */
package com.obteren.network.dagger.components

import com.obteren.network.dagger.module.VerifiedUserModule
import com.obteren.network.ui.start.VerifiedUserActivity

import dagger.Component

@Component(modules = [VerifiedUserModule::class]) public interface VerifiedUserComponent {
    fun inject(verifiedUserActivity: VerifiedUserActivity)
}
