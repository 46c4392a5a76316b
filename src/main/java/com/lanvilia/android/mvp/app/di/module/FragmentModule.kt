package com.lanvilia.android.mvp.app.di.module

import dagger.Module

/**
 * This is a Dagger module.
 */
@Module
class FragmentModule {

}
