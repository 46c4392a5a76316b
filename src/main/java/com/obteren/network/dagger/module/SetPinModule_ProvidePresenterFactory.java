/*
 * Asks the given SetPinModule for its SetPinContract presenter and returns it, throwing
 * NullPointerException with a message if providePresenter returns null.
 */
package com.obteren.network.dagger.module;

import com.obteren.network.ui.settings.setpin.SetPinContract;

import dagger.internal.Preconditions;

public final class SetPinModule_ProvidePresenterFactory {
  public static SetPinContract.Presenter proxyProvidePresenter(SetPinModule instance) {
    return Preconditions.checkNotNull(instance.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
