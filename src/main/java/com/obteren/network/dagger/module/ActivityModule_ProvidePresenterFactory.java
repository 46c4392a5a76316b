/*
 * Asks the given ActivityModule for its MainContract presenter and returns it, throwing
 * NullPointerException with a message if providePresenter returns null.
 */
package com.obteren.network.dagger.module;

import com.obteren.network.ui.main.MainContract;

import dagger.internal.Preconditions;

public final class ActivityModule_ProvidePresenterFactory {
  public static MainContract.Presenter proxyProvidePresenter(ActivityModule instance) {
    return Preconditions.checkNotNull(instance.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
