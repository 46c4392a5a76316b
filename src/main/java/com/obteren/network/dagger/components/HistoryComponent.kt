/*
 * Dagger component whose generated implementation fills HistoryActivity's injected members from
 * HistoryModule bindings.
 */
package com.obteren.network.dagger.components

import com.obteren.network.dagger.module.HistoryModule
import com.obteren.network.ui.history.HistoryActivity

import dagger.Component

@Component(modules = [HistoryModule::class]) public interface HistoryComponent {
    fun inject(historyActivity: HistoryActivity)
}
