/*
 * Asks the given ODCompletedModule for its ODCompletedContract presenter and returns it, throwing
 * NullPointerException with a message if providePresenter returns null.
 */
package com.obteren.network.dagger.module;

import com.obteren.network.ui.odcompleted.ODCompletedContract;

import dagger.internal.Preconditions;

public final class ODCompletedModule_ProvidePresenterFactory {
  public static ODCompletedContract.Presenter proxyProvidePresenter(ODCompletedModule instance) {
    return Preconditions.checkNotNull(instance.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
