/*
 * Asks the given MenuModule for its MenuContract presenter and returns it, throwing
 * NullPointerException with a message if providePresenter returns null.
 */
package com.obteren.network.dagger.module;

import com.obteren.network.ui.menu.MenuContract;

import dagger.internal.Preconditions;

public final class MenuModule_ProvidePresenterFactory {
  public static MenuContract.Presenter proxyProvidePresenter(MenuModule instance) {
    return Preconditions.checkNotNull(instance.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
