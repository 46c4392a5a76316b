/*
 * Asks the given SplashModule for its SplashContract presenter and returns it, throwing
 * NullPointerException with a message if providePresenter returns null.
 */
package com.obteren.network.dagger.module;

import com.obteren.network.ui.splash.SplashContract;

import dagger.internal.Preconditions;

public final class SplashModule_ProvidePresenterFactory {
  public static SplashContract.Presenter proxyProvidePresenter(SplashModule instance) {
    return Preconditions.checkNotNull(instance.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
