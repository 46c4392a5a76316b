/*
 * Asks the given HomeModule for its HomeContract presenter and returns it, throwing
 * NullPointerException with a message if providePresenter returns null.
 */
package com.obteren.network.dagger.module;

import com.obteren.network.ui.home.HomeContract;

import dagger.internal.Preconditions;

public final class HomeModule_ProvidePresenterFactory {
  public static HomeContract.Presenter proxyProvidePresenter(HomeModule instance) {
    return Preconditions.checkNotNull(instance.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
