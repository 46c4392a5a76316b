/*
 * Dagger component over FragmentModule that declares no inject or provision methods.
 */
package com.obteren.network.dagger.components

import com.lanvilia.android.mvp.app.di.module.FragmentModule

import dagger.Component

@Component(modules = [FragmentModule::class]) public interface FragmentComponent {
}
