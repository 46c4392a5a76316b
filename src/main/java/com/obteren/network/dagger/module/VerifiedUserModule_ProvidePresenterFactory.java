/*
 * Asks the given VerifiedUserModule for its VerifiedUserContract presenter and returns it,
 * throwing NullPointerException with a message if providePresenter returns null.
 */
package com.obteren.network.dagger.module;

import com.obteren.network.ui.start.VerifiedUserContract;

import dagger.internal.Preconditions;

public final class VerifiedUserModule_ProvidePresenterFactory {
  public static VerifiedUserContract.Presenter proxyProvidePresenter(VerifiedUserModule instance) {
    return Preconditions.checkNotNull(instance.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
