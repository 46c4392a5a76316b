/*
 * Asks the given UpdatePinModule for its UpdatePinContract presenter and returns it, throwing
 * NullPointerException with a message if providePresenter returns null.
 */
package com.obteren.network.dagger.module;

import com.obteren.network.ui.settings.updatepin.UpdatePinContract;

import dagger.internal.Preconditions;

public final class UpdatePinModule_ProvidePresenterFactory {
  public static UpdatePinContract.Presenter proxyProvidePresenter(UpdatePinModule instance) {
    return Preconditions.checkNotNull(instance.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
