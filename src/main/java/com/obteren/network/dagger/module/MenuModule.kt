/*
 * Gives Dagger the constructor's Activity unchanged and a MenuContract.Presenter, creating a new
 * MenuPresenter each time the presenter provider is invoked.
 */
package com.obteren.network.dagger.module

import android.app.Activity

import com.obteren.network.ui.menu.MenuContract
import com.obteren.network.ui.menu.MenuPresenter

import dagger.Module
import dagger.Provides

@Module
class MenuModule(private var activity: Activity) {

    @Provides
    fun provideActivity(): Activity {
        return activity
    }

    @Provides
    fun providePresenter(): MenuContract.Presenter {
        return MenuPresenter()
    }

}
